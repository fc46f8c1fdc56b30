package us.renbenix.prettifyengine.entity;

import java.util.List;

import us.renbenix.prettifyengine.entity.SkNative.MaterialInfo;

/**
 * Decrypted licence file (Gson): the engine key, the secret stickers are decrypted with, and the
 * materials whose actions the licence covers.
 */
public class AuthenticateInfo {
    private String key;
    private String secret;
    private List<MaterialInfo> ns;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public List<MaterialInfo> getNs() {
        return ns;
    }
}
