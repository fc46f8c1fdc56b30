/*
 * Logs each share SDK platform event (cancel, complete, error) through MobManager.logMessage and
 * does nothing else. Subclasses override these methods and call super so the log line is kept. A
 * null platform or throwable is printed as "null" rather than throwing.
 */
package com.brabevel.moblib;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ActionLogListener implements PlatformActionListener {

    private String tag = "MobManager";

    public ActionLogListener(MobManager manager) {
        if (manager != null) {
            // Uses the runtime class name, so the listener built in FriendManagerImpl logs as
            // "FriendManagerImpl". A null manager keeps the default "MobManager".
            tag = manager.getClass().getSimpleName();
        }
    }
    @Override
    public void onCancel(Platform platform, int action) {
        MobManager.logMessage(tag, "onCancel() platform=" + (platform == null ? "null" : platform.getName()) + " i=" + action);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        MobManager.logMessage(tag, "onComplete() platform=" + (platform == null ? "null" : platform.getName()) + " i=" + action + " hasMap=" + hashMap);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        MobManager.logMessage(tag, "onError() platform=" + (platform == null ? "null" : platform.getName()) + " i=" + action + " throwable=" + (throwable != null ? throwable.getMessage() : "null"));
    }
}
