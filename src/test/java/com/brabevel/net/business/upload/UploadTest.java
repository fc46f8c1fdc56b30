/*
 * Checks file upload after a real login. logIn sets up the network layer, opens the database and
 * starts StubServer. It then waits for the TV config and creates a fresh user through UserApi
 * before logging in by phone and password. uploadedFileIsServedByItsResourceId uploads a 3000-byte
 * file through UpLoadManager, looks up its resource id through ResNet, fetches the returned play
 * URL and checks that the bytes match. multiUploadReportsEveryUploadedFile uploads two files
 * together and counts the results. Every wait goes through await, which polls a one-element array
 * that a callback fills.
 */
package com.brabevel.net.business.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brabevel.karaoke.db.impl.DatabaseManagerImpl;
import com.brabevel.net.business.base.client.BusinessCallBackNew;
import com.brabevel.net.business.base.configs.ResourceIdConverterHttpUrl;
import com.brabevel.net.business.base.configs.ServerDomainNameConfig;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.login.impls.LoginResponse;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.upload.impls.UploadParams;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.res.impls.ResNet;
import com.brabevel.net.business.res.impls.ResModel;
import com.brabevel.net.business.res.impls.ResParams;
import java.util.ArrayList;
import com.ralnenix.karaoke.context.AppContext;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;
import stubs.server.UserApi;

/** Uploading a file: a token from the server, then the upload SDK posts to the stand-in (host setting). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 15 seconds until the callback stores something non-null, idling the main
     * looper each round so callbacks posted there are delivered. A callback that never fires, or
     * that stores null, ends in "no callback".
     */
    private static void await(Object[] box) {
        long end = System.currentTimeMillis() + 15000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no callback", box[0]);
    }

    /** Starts the stand-in server, fetches the routing config and logs a new user in. */
    private void logIn(String phonePrefix) throws Exception {
        AppContext.getInstance().setAppContext(context);
        NetFactory.getInstance().init(context, 1, "local", "102", context.getFilesDir().getAbsolutePath(), "android");
        ServerDomainNameConfig.setAllSettingHost(context.getString(com.ralnenix.moka.R.string.host));
        DatabaseManagerImpl.getInstance().open(context.getFilesDir().getAbsolutePath() + "/", "karaoke.db");
        StubServer.start();
        Object[] box = new Object[1];
        // The config must answer before the login request. Only success fills box, so a failing
        // request times out in await.
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse result) {
                        box[0] = result;
                    }
                });
        await(box);
        // Adds nanoTime mod 10000 to the prefix: with prefix 1390000 and a nanoTime ending in 4321
        // this gives 13900004321. Each test passes its own prefix, so the two tests use different
        // numbers.
        String phone = phonePrefix + (System.nanoTime() % 10000);
        // The user is created on the server with country code "86" and password "pw", the same
        // values the login sends.
        UserApi.create("86", phone, "pw");
        Object[] login = new Object[1];
        // Only success is captured, so a login that fails shows up as a timeout in await.
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(phone, "pw", "86"), new BusinessCallBackNew<LoginResponse>() {
            @Override
            public void onSucCallBack(LoginResponse result) {
                login[0] = result;
            }
        });
        await(login);
    }

    @Test
    public void uploadedFileIsServedByItsResourceId() throws Exception {
        logIn("1390000");

        File photo = new File(context.getCacheDir(), "photo.jpg");
        // Each byte is i*7 truncated to a byte, so index 40 gives 280, stored as 24. The content
        // is not all zeros, and a reordered or cut download shows up in the array compare.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(photo.toPath(), bytes);
        Object[] done = new Object[1];
        // Success stores the model and failure stores a message string. Either way await ends, and
        // the instanceof check below turns a failure into an assertion that carries the error code
        // and message.
        new UpLoadManager(context).startUpload(new UploadParams(UploadParams.Album), photo, new UpLoadManager.OnUploadListener() {
            @Override
            public void success(UploadResultModel m) {
                done[0] = m;
            }

            @Override
            public void failed(String msg, int error) {
                done[0] = "failed " + error + " " + msg;
            }

            @Override
            public void progress(int progress) {
            }
        });
        await(done);
        if (!(done[0] instanceof UploadResultModel)) {
            throw new AssertionError(done[0]);
        }
        UploadResultModel result = (UploadResultModel) done[0];
        // Size and name must come back as written: 3000 bytes and the local file name.
        assertEquals(3000, result.getFileSize());
        assertEquals("photo.jpg", result.getFileName());
        Object[] res = new Object[1];
        // Takes the first entry of the content list. If the list is empty, get(0) throws and
        // res[0] stays null, so await fails.
        ResNet.getInstance().resGetByIds(new ResParams(result.getResourceId()), new BusinessCallBack<BaseHttpResponse<ArrayList<ResModel>>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<ArrayList<ResModel>> r) {
                res[0] = r.getContent().get(0);
            }
        });
        await(res);
        String url = ((ResModel) res[0]).getUgcPlayUrl();
        // The play URL must equal what ResourceIdConverterHttpUrl builds from the same id, and
        // fetching it must return exactly the uploaded bytes.
        assertEquals(ResourceIdConverterHttpUrl.getInstance().getHttpUrl(result.getResourceId()), url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void multiUploadReportsEveryUploadedFile() throws Exception {
        logIn("1390001");

        ArrayList<File> files = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(context.getCacheDir(), name);
            // Two files of 2000 zero bytes each; only the count of results is checked, not the
            // content.
            Files.write(f.toPath(), new byte[2000]);
            files.add(f);
        }
        Object[] done = new Object[1];
        // failed is left empty, so a failing multi-upload shows up as a timeout in await rather
        // than an error message.
        new UpLoadManager(context).startMultiUpload(UpLoadManager.TYPE_OTHER, new UploadParams(UploadParams.Album), files,
                new UpLoadManager.OnMultiUploadListener() {
                    @Override
                    public void success(ArrayList<UploadResultModel> list) {
                        done[0] = list;
                    }

                    @Override
                    public void failed(String msg, int error) {
                    }

                    @Override
                    public void progress(int progress) {
                    }
                });
        await(done);
        // success must report one result per file, which is two here.
        assertEquals(2, ((ArrayList<?>) done[0]).size());
    }
}
