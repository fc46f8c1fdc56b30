/* Stand-in for the native PCM helpers (libKaraokeUtils) behind com.ralnenix.libs.KaraokeUtils:
 * amplitudeGain scales 16-bit samples in place by a gain, clipping at the 16-bit range. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralnenix_libs_KaraokeUtils_amplitudeGain(JNIEnv *env, jclass cls, jbyteArray buf, jint samples, jfloat gain) {
    if (buf == NULL || samples <= 0) return;
    jsize bytes = (*env)->GetArrayLength(env, buf);
    if (samples * 2 > bytes) samples = bytes / 2;
    jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
    for (int i = 0; i < samples; i++) {
        short s = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        float v = s * gain;
        int out = v > 32767 ? 32767 : v < -32768 ? -32768 : (int) v;
        b[2 * i] = (jbyte) (out & 0xff);
        b[2 * i + 1] = (jbyte) ((out >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, buf, b, 0);
}
