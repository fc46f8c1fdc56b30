/*
 * Holds the WeChat app id in a public static field that any code can reassign.
 */
package com.ralnenix.pay;

public class PayConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
}
