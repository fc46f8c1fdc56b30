/*
 * Carries one microphone expiration value as a public long.
 */
package com.brabevel.net.business.system.model;

public class MicConfigModel {
    public long micExpiration;//麦的过期时间
}
