/*
 * A named session with a volume and a path that is ended by finish or cancel. It reports start,
 * messages, end and failure through the nested EventListener.
 */
package com.ralnenix.karaoke.media;

public interface Session {

    void setVolume(int volume);

    void setEventListener(EventListener listener);

    void setName(String name);

    void finish();

    void setPath(String path);

    void cancel();

    String getName();

    interface EventListener {

        void onStart();

        void onMessage(String message);

        void onEnd();

        void onFailed();

    }

}
