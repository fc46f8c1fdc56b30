/*
 * Drives FileDownloader against the stub HTTP server and checks, through its DownloadListener
 * callbacks, two cases: a download that resumes from a partial file already on disk, and a
 * download with no file name that takes its name from the url. Each test blocks on a
 * CountDownLatch that the completion callback counts down. It then compares the file on disk with
 * the server's copy of the data, byte for byte.
 */
package com.brabevel.karaoke.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brabevel.karaoke.network.listener.DownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** A download that was cut off resumes from the bytes already on disk. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void resumesAPartialFile() throws Exception {
        StubServer.start();
        // The server's own copy of the file, read straight from its data directory, is the
        // expected content for the byte-for-byte comparison at the end.
        byte[] whole = Files.readAllBytes(new File(StubServer.dataDir(), "res/songs/s1acc.wav").toPath());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File target = new File(dir, "song.wav");
        // Leaves the first 1000 bytes under the same name the download will write, so the
        // downloader finds a partial file and has only the rest to fetch.
        Files.write(target.toPath(), Arrays.copyOf(whole, 1000));

        CountDownLatch done = new CountDownLatch(1);
        long[] total = new long[1];
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new DownloadListener() {
            public void onStartDownload(long totalLength) {
                // The assertion below expects the whole file's length here, so the reported total
                // counts the 1000 bytes already on disk as well as the rest.
                total[0] = totalLength;
            }

            public void onDownloadProgress(long currentLength) {
            }

            public void onCompletedDownload(String localFilePath) {
                done.countDown();
            }

            public void onPauseDownload() {
            }

            public void onDowanloadFailured(int fail) {
            }
        });
        downloader.startDownload(StubServer.baseUrl() + "/res/songs/s1acc.wav", dir.getPath(), "song.wav");
        // The await's boolean is ignored, so a timeout does not fail here; the test goes on and
        // fails at the assertions instead.
        done.await(15, TimeUnit.SECONDS);
        assertEquals(whole.length, total[0]);
        assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
    }

    /** Without a file name, a url whose last segment has no dot (a work's take) names the file after it. */
    @Test
    public void namesAFileWithoutExtension() throws Exception {
        StubServer.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "takes");
        CountDownLatch done = new CountDownLatch(1);
        String[] path = new String[1];
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new DownloadListener() {
            public void onStartDownload(long totalLength) {
            }

            public void onDownloadProgress(long currentLength) {
            }

            public void onCompletedDownload(String localFilePath) {
                path[0] = localFilePath;
                done.countDown();
            }

            public void onPauseDownload() {
            }

            public void onDowanloadFailured(int fail) {
                // A failure also releases the latch, so the test does not sit out the full 15
                // seconds; path[0] stays null and the assertion below fails.
                done.countDown();
            }
        });
        downloader.startDownload(StubServer.baseUrl() + "/res/ugc/1w1w0/30001", dir.getPath(), null);
        done.await(15, TimeUnit.SECONDS);
        // The expected path is the url's last segment, 30001, plus ".fileDir", inside the takes
        // directory, which the test does not create itself.
        assertEquals(new File(dir, "30001.fileDir").getPath(), path[0]);
        // The server answers this take's path with the same bytes as res/songs/s1org.wav, so that
        // file is the expected content.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dataDir(), "res/songs/s1org.wav").toPath()),
                Files.readAllBytes(new File(path[0]).toPath()));
    }
}
