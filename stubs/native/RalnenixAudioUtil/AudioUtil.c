/* Stand-in for the native PCM helpers (libRalnenixAudioUtil) behind com.ralnenix.libs.AudioUtil, on
 * 16-bit little-endian PCM: stereoMono widens mono into interleaved stereo (out = 2 x length bytes),
 * merge mixes the first buffer into the second (clipped sum), volumeChange scales by nVolChg percent. */
#include <jni.h>

static short get(const jbyte *b, int i) { return (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8)); }
static void put(jbyte *b, int i, int v) {
    v = v > 32767 ? 32767 : v < -32768 ? -32768 : v;
    b[2 * i] = (jbyte) (v & 0xff);
    b[2 * i + 1] = (jbyte) ((v >> 8) & 0xff);
}
static int fit(JNIEnv *env, jbyteArray a, int len) {
    jsize n = (*env)->GetArrayLength(env, a);
    return len > n ? n : len;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioUtil_stereoMono(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out, jint length, jint lpr) {
    if (in == NULL || out == NULL) return;
    length = fit(env, in, length);
    if (2 * length > (*env)->GetArrayLength(env, out)) length = (*env)->GetArrayLength(env, out) / 2;
    jbyte *a = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i < length / 2; i++) {
        short s = get(a, i);
        put(b, 2 * i, s);
        put(b, 2 * i + 1, s);
    }
    (*env)->ReleaseByteArrayElements(env, in, a, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, b, 0);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioUtil_merge(JNIEnv *env, jclass cls, jbyteArray b1, jbyteArray b2, jint length) {
    if (b1 == NULL || b2 == NULL) return;
    length = fit(env, b2, fit(env, b1, length));
    jbyte *a = (*env)->GetByteArrayElements(env, b1, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, b2, NULL);
    for (int i = 0; i < length / 2; i++) put(b, i, get(a, i) + get(b, i));
    (*env)->ReleaseByteArrayElements(env, b1, a, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, b2, b, 0);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioUtil_volumeChange(JNIEnv *env, jclass cls, jbyteArray buf, jint length, jint vol) {
    if (buf == NULL) return;
    length = fit(env, buf, length);
    jbyte *a = (*env)->GetByteArrayElements(env, buf, NULL);
    for (int i = 0; i < length / 2; i++) put(a, i, get(a, i) * vol / 100);
    (*env)->ReleaseByteArrayElements(env, buf, a, 0);
}
