/* Stand-in for the native pitch shifter (libRalnenixSoundtouch) behind com.ralnenix.libs.SoundTouch, on
 * interleaved 16-bit PCM: doPitch shifts by the semitones given to init by resampling each buffer
 * (linear interpolation, wrapping within the buffer), so 0 passes the sound through unchanged. Returns
 * the frames written (bytes / 4). */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int channels; double ratio; } Pitch;

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_SoundTouch_init(JNIEnv *env, jclass cls, jobject ctx, jint rate, jint channels, jint semitones) {
    Pitch *p = calloc(1, sizeof(Pitch));
    p->channels = channels > 0 ? channels : 2;
    p->ratio = pow(2.0, semitones / 12.0);
    return (jlong) (intptr_t) p;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_SoundTouch_doPitch(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out, jint size, jlong handle) {
    Pitch *p = (Pitch *) (intptr_t) handle;
    if (p == NULL || in == NULL || out == NULL) return 0;
    jsize ni = (*env)->GetArrayLength(env, in), no = (*env)->GetArrayLength(env, out);
    if (size > ni) size = ni;
    if (size > no) size = no;
    int ch = p->channels, frames = size / (2 * ch);
    if (frames < 2) return 0;
    jbyte *a = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *b = (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i < frames; i++) {
        double pos = fmod(i * p->ratio, frames - 1);
        int k = (int) pos;
        double t = pos - k;
        for (int c = 0; c < ch; c++) {
            int x = (k * ch + c) * 2, y = ((k + 1) * ch + c) * 2;
            short sa = (short) ((a[x] & 0xff) | (a[x + 1] << 8)), sb = (short) ((a[y] & 0xff) | (a[y + 1] << 8));
            short s = (short) (sa + (sb - sa) * t);
            b[(i * ch + c) * 2] = (jbyte) (s & 0xff);
            b[(i * ch + c) * 2 + 1] = (jbyte) ((s >> 8) & 0xff);
        }
    }
    (*env)->ReleaseByteArrayElements(env, in, a, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, b, 0);
    return frames * ch * 2 / 4;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_SoundTouch_clear(JNIEnv *env, jclass cls, jlong handle) {
    free((Pitch *) (intptr_t) handle);
}
