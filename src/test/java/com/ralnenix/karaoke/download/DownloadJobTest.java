/*
 * Exercises song downloads against a local server: the download manager over a bound service, and
 * DownloadEngine directly against small in-process HTTP servers. setUp registers the service's
 * binder with Robolectric, starts the net layer and database, starts StubServer and waits for a
 * config fetch. Every wait spins the main looper against the real clock through waitFor, which
 * returns at its deadline without failing, so the assertions after it decide the outcome. The
 * manager test covers a full download, a resume from a partial file and an unknown song. The
 * engine tests cover a pause followed at once by the next song, and a retry after a server error.
 */
package com.ralnenix.karaoke.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.ralnenix.karaoke.context.AppContext;
import com.ralnenix.karaoke.download.db.Song;
import com.brabevel.net.business.karaoke.impls.SongUrlModel;
import com.brabevel.net.business.karaoke.impls.UrlModel;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.ralnenix.karaoke.download.impls.DownloadEngine;
import com.ralnenix.karaoke.download.impls.DownloadService;
import com.sun.net.httpserver.HttpServer;
import com.ralnenix.karaoke.lyric.LyricParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubs.server.StubServer;

/**
 * Downloads a catalogue song's accompaniment and lyrics from the stand-in server with progress, as
 * the song list does, and finds it among the local songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Kept from setUp so the test can hand it to connections bound before the service was
     * registered.
     */
    private IBinder binder;

    /** Runs the main looper until done, for at most 15 s of real time. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        java.time.Clock real = java.time.Clock.systemUTC(); // Robolectric's own clock runs apart from it
        long end = real.millis() + 15000;
        // Idles the main looper every 5 ms until the condition holds or 15 s of wall time pass.
        while (!done.getAsBoolean() && real.millis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        // the system binds the download service when the manager asks for it (the app start may have asked already)
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // The binder is registered for the service's component, so later bindService calls for it
        // receive this instance.
        binder = service.onBind(new Intent(context, DownloadService.class));
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, DownloadService.class), binder);
        // as Init starts the net layer
        AppContext.getInstance().setAppContext(context);
        NetFactory.getInstance().init(context, context.getResources().getInteger(com.ralnenix.moka.R.integer.vv),
                context.getString(com.ralnenix.moka.R.string.updatechannel), "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        // The folder is passed with a trailing slash, and the file name separately.
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        // The server starts before the config request below, which goes to it.
        StubServer.start();
        // A one-slot array lets the callback store the response, and a non-null slot marks the
        // fetch as done.
        final Object[] config = new Object[1];
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        config[0] = r;
                    }
                });
        // If the callback never fires, setUp continues after 15 s without a config.
        waitFor(() -> config[0] != null);
    }

    @Test
    public void downloadsAccompanimentAndLyricsWithProgressListsTheSongResumesAndFails() throws Exception {
        String musicDir = context.getFilesDir() + "/music/";
        new File(musicDir).mkdirs();
        IDownloadManager manager = DownloadFactory.getDownloadManager();
        // The last argument is one day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        manager.init(context, context.getFilesDir().getAbsolutePath(), musicDir, false, 24 * 60 * 60 * 1000);
        long settle = java.time.Clock.systemUTC().millis() + 300;
        // Gives the binding and the song list 300 ms of real time, with the main looper running.
        waitFor(() -> java.time.Clock.systemUTC().millis() > settle); // binding and the song list load
        // the app start may have bound the manager before this test could hand the system its service
        for (ServiceConnection connection : shadowOf(context).getBoundServiceConnections()) {
            // Only connections whose class name ends in DownServConnect get the binder, so they
            // reach the registered service.
            if (connection.getClass().getName().endsWith("DownServConnect")) {
                connection.onServiceConnected(new ComponentName(context, DownloadService.class), binder);
            }
        }
        final List<String> seen = new ArrayList<>();
        // Slot 0 keeps the highest progress seen, and slot 1 the total from the latest update.
        final long[] progress = new long[2];
        manager.setDownloadObserver(new IDownloadObserver() {
            @Override
            public void onDownloadStatusChanged(Song model) {
                seen.add(model.getDownloadStatus().name());
                progress[0] = Math.max(progress[0], model.progress);
                progress[1] = model.total;
            }
        });

        manager.downloadSong(1001, "", 1);
        waitFor(() -> manager.isDownloadCompleted(1001, ""));
        List<String> firstSong = new ArrayList<>(seen);

        assertTrue(firstSong.toString(), manager.isDownloadCompleted(1001, ""));
        assertTrue(firstSong.toString(), firstSong.contains("download_status_downloading"));
        // Progress must be positive and never past the total, for example 512/4096.
        assertTrue(progress[0] + "/" + progress[1], progress[0] > 0 && progress[0] <= progress[1]);
        Song song = manager.getSong(1001, "");
        assertNotNull(song);
        assertEquals(DownloadStatus.download_status_done, song.getDownloadStatus());
        // The path is resolved from the working directory, and the downloaded accompaniment must
        // match it in size.
        assertEquals(new File("stubs/server/res/songs/s1acc.wav").length(), new File(song.accompanyPath).length());
        // Joins the words of the first block of the first lyric line.
        assertEquals("Little star", String.join("",
                LyricParser.parse(song.lrcPath).getLyricData().getLyricList().get(0).getBlockList().get(0).getWordCtxList()));

        // a download broken off earlier resumes from the bytes already on disk
        byte[] full = Files.readAllBytes(new File("stubs/server/res/songs/s2acc.wav").toPath());
        File songDir = new File(song.accompanyPath).getParentFile();
        // Writes the first 1000 bytes of the second song under the name this download uses, in the
        // first song's folder, so the manager has a partial file to continue from.
        Files.write(new File(songDir, "1002_accompany.m4a").toPath(), Arrays.copyOf(full, 1000));
        manager.downloadSong(1002, "", 1);
        waitFor(() -> manager.isDownloadCompleted(1002, ""));
        // The whole file must equal the source byte for byte, which shows the first 1000 bytes
        // were kept and the rest appended.
        assertTrue(Arrays.equals(full, Files.readAllBytes(new File(manager.getSong(1002, "").accompanyPath).toPath())));

        // a song the server does not know ends in error
        seen.clear();
        // seen was just cleared, so the checks below concern song 9999 only.
        manager.downloadSong(9999, "", 1);
        waitFor(() -> seen.contains("download_status_error"));
        // Error must be the last status reported, not one passed through on the way.
        assertEquals("download_status_error", seen.get(seen.size() - 1));
        assertTrue(!manager.isDownloadCompleted(9999, ""));
    }

    /** A song whose accompaniment is the file ID.m4a of the given local CDN. */
    private static Song songOn(HttpServer cdn, int id) {
        Song song = new Song(id, "");
        song.urls = new SongUrlModel();
        song.urls.accompany = new UrlModel();
        // Port 0 at creation means the URL must use the port the server actually bound.
        song.urls.accompany.setUrl("http://127.0.0.1:" + cdn.getAddress().getPort() + "/" + id + ".m4a");
        return song;
    }

    /**
     * A song's file still in transfer is paused and the next song started at once, as the live song list's
     * pause does: the cancelled transfer's end is no failure of the next song, which downloads once.
     */
    @Test
    public void theSongStartedAfterAPausedTransferDownloads() throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a CDN slow to answer
        // A cached pool answers requests in parallel, so the sleeping request for the first song
        // does not hold up the second.
        cdn.setExecutor(Executors.newCachedThreadPool());
        final List<String> asked = java.util.Collections.synchronizedList(new ArrayList<>());
        cdn.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            try {
                // The one-second delay keeps the first transfer open while the pause and the next
                // start happen.
                Thread.sleep(1000);
                exchange.sendResponseHeaders(200, 4096);
                exchange.getResponseBody().write(new byte[4096]);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        cdn.start();
        final List<String> seen = new ArrayList<>();
        DownloadEngine engine = new DownloadEngine();
        engine.setDownloadFileDir(context.getFilesDir() + "/cdn/");
        engine.setDownloadEngineListener(model -> seen.add(model.songId + " " + model.getDownloadStatus().name()));
        Song first = songOn(cdn, 2001), next = songOn(cdn, 2002);
        // Both expected sizes equal the 4096 bytes the handler sends.
        first.urls.accompany.size = next.urls.accompany.size = 4096;

        // Start, pause and the next start follow with no wait between them.
        engine.startDownload(first);
        engine.pauseDownload(first);
        engine.startDownload(next);
        waitFor(() -> seen.contains("2002 download_status_done") || seen.contains("2002 download_status_error"));
        cdn.stop(0);

        assertTrue(seen.toString(), seen.contains("2002 download_status_done"));
        // More than one request for /2002.m4a would mean the cancelled transfer's end restarted
        // the next song.
        assertEquals(asked.toString(), 1, java.util.Collections.frequency(asked, "/2002.m4a"));
        assertEquals(4096, new File(next.accompanyPath).length());
    }

    /** A song file whose first transfer fails (a server error) is fetched again from its http url and done. */
    @Test
    public void aFailedTransferIsRetriedAndDone() throws Exception {
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int[] asked = new int[1];
        cdn.createContext("/", exchange -> {
            // Only the first request fails, with status 500 and no body; each later request gets
            // 4096 zero bytes.
            boolean fail = asked[0]++ == 0;
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : 4096);
            if (!fail) {
                exchange.getResponseBody().write(new byte[4096]);
            }
            exchange.close();
        });
        cdn.start();
        final List<String> seen = new ArrayList<>();
        DownloadEngine engine = new DownloadEngine();
        engine.setDownloadFileDir(context.getFilesDir() + "/cdn/");
        engine.setDownloadEngineListener(model -> seen.add(model.getDownloadStatus().name()));
        Song song = songOn(cdn, 2003);

        engine.startDownload(song);
        waitFor(() -> seen.contains("download_status_done") || seen.contains("download_status_error"));
        cdn.stop(0);

        // Done can only come from the second request, since the first one fails.
        assertTrue(seen.toString(), seen.contains("download_status_done"));
        assertEquals(4096, new File(song.accompanyPath).length());
    }
}
