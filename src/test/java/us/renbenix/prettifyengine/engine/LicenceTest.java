package us.renbenix.prettifyengine.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.prettifyengine.AuthManager;

/**
 * The licence gate of the prettify engine: an auth file that was not made with the vendor's key
 * gives no key, no materials and no sticker secret, and the engine is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @After
    public void clear() {
        AuthManager.authInfo = null;
    }

    @Test
    public void foreignAuthFileGivesNothing() {
        String secret = Base64.getEncoder().encodeToString("not-the-vendor-key".getBytes()).substring(0, 20);
        String body = Base64.getEncoder().encodeToString("{\"key\":\"k\",\"secret\":\"s\",\"ns\":[]}".getBytes());
        AuthManager.loadAuthInfo(secret + body);
        assertNull(AuthManager.getKey());
        assertTrue(AuthManager.getNs().isEmpty());
        assertNull(AuthManager.encrypt("c3RpY2tlcg=="));

        SkinPrettifyFacade facade = new SkinPrettifyFacade();
        facade.initialise(RuntimeEnvironment.getApplication());
        assertFalse(facade.initEngine(secret + body, false));
        facade.release();
    }
}
