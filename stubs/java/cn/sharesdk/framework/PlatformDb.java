package cn.sharesdk.framework;

/** Stand-in for ShareSDK's stored authorisation of one platform (the SDK is not served). */
public class PlatformDb {
    String userId;
    String userName;
    String userIcon;
    String userGender;
    String token;
    String tokenSecret;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
