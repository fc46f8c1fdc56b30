/* Stand-in for the native denoiser (libKaraokeDenoise) behind com.ralnenix.libs.KaraokeDenoise: a
 * noise gate on 16-bit PCM, in place. Samples quieter than the gate level are set to silence. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define GATE 64

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_KaraokeDenoise_createDenoiseHandle(JNIEnv *env, jclass cls, jobject context) {
    int *level = malloc(sizeof(int));
    *level = GATE;
    return (jlong) (intptr_t) level;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_KaraokeDenoise_deNoiseProcess(JNIEnv *env, jclass cls, jbyteArray buf, jint len, jlong handle) {
    if (handle == 0 || len < 0 || len > (*env)->GetArrayLength(env, buf)) return -1;
    int level = *(int *) (intptr_t) handle;
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    for (int i = 0; i + 1 < len; i += 2) {
        short s = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
        if (abs(s) < level) {
            bytes[i] = 0;
            bytes[i + 1] = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
    return len;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_KaraokeDenoise_release(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}
