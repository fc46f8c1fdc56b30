/* Stand-in for the native packet-processing library (libapm-packet-processing-jni) behind
 * com.ralnenix.karaoke.impls.play.live.agora.AgoraPacketProcessing. The real one rides small text
 * packets on the outgoing Agora audio and hands those of remote users to the registered callback.
 * The stand-in RTC engine carries no audio, so no remote packet ever arrives: it keeps the
 * callback between register and unregister, and pushed packets go nowhere. */
#include <jni.h>

static jobject callback;

JNIEXPORT void JNICALL
Java_com_ralnenix_karaoke_impls_play_live_agora_AgoraPacketProcessing_registerPacketProcessing(JNIEnv *env, jclass cls, jobject cb) {
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
    }
    callback = cb != NULL ? (*env)->NewGlobalRef(env, cb) : NULL;
}

JNIEXPORT void JNICALL
Java_com_ralnenix_karaoke_impls_play_live_agora_AgoraPacketProcessing_pushAudioExternalData(JNIEnv *env, jclass cls, jstring data) {
}

JNIEXPORT void JNICALL
Java_com_ralnenix_karaoke_impls_play_live_agora_AgoraPacketProcessing_unregisterPacketProcessing(JNIEnv *env, jclass cls) {
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
        callback = NULL;
    }
}
