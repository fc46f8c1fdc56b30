/*
 * Keeps one process-wide AuthenticateInfo, filled by loadAuthInfo from a string that
 * AesCipher.decryptPacked turns into JSON, and exposes its material list and key, and through
 * encrypt runs AesCipher.decrypt with the stored secret. Until a load succeeds each accessor
 * returns an empty list or null.
 */
package us.renbenix.prettifyengine;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import us.renbenix.prettifyengine.crypto.AesCipher;
import us.renbenix.prettifyengine.entity.AuthenticateInfo;
import us.renbenix.prettifyengine.entity.SkNative.MaterialInfo;

public class AuthManager {
    public static AuthenticateInfo authInfo;

    public static List<MaterialInfo> getNs() {
        if (authInfo != null) {
            return authInfo.getNs();
        }
        return Collections.emptyList();
    }

    public static String getKey() {
        if (authInfo != null) {
            return authInfo.getKey();
        }
        return null;
    }

    /**
     * A failed decrypt or parse only prints the stack trace and leaves authInfo as it was.
     */
    public static void loadAuthInfo(String encrypted) {
        try {
            String clearText = AesCipher.decryptPacked(encrypted);
            Gson gson = new Gson();
            authInfo = gson.fromJson(clearText, AuthenticateInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encrypt(String encrypted) {
        if (authInfo == null) {
            return null;
        }
        return AesCipher.decrypt(encrypted, authInfo.getSecret());
    }
}
