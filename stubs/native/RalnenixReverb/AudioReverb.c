/* Stand-in for the native reverb (libRalnenixReverb) behind com.ralnenix.libs.AudioReverb: one
 * feedback delay line. The reverb values (EffectContentModel.toPrimaryParams) set it: [0] room size
 * 0-100 = wet share, [6] decay time in ms (echoes fall by 60 dB over it), [9] pre-delay in ms =
 * echo spacing (50 ms when 0). process turns 16-bit mono samples into 16-bit stereo (both channels
 * alike) at 44.1 kHz; with no values set it passes the voice through dry. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define RATE 44100
#define MAX_DELAY RATE

typedef struct {
    float wet;
    float feedback;
    int delay;
    int pos;
    float line[MAX_DELAY];
} Reverb;

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_AudioReverb_init(JNIEnv *env, jclass cls, jobject context, jint channels, jint shared) {
    Reverb *r = calloc(1, sizeof(Reverb));
    r->delay = RATE / 20;
    return (jlong) (intptr_t) r;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioReverb_destroy(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioReverb_setEffectCustomPhone(JNIEnv *env, jclass cls, jint type,
        jintArray eq, jintArray reverb, jlong handle) {
    Reverb *r = (Reverb *) (intptr_t) handle;
    if (r == NULL || reverb == NULL || (*env)->GetArrayLength(env, reverb) < 10) return;
    jint v[10];
    (*env)->GetIntArrayRegion(env, reverb, 0, 10, v);
    int room = v[0] < 0 ? 0 : v[0] > 100 ? 100 : v[0];
    int delayMs = v[9] > 0 ? v[9] : 50;
    r->delay = delayMs * RATE / 1000;
    if (r->delay < 1) r->delay = 1;
    if (r->delay > MAX_DELAY) r->delay = MAX_DELAY;
    r->wet = room / 100.0f;
    r->feedback = v[6] > 0 ? (float) pow(0.001, (double) delayMs / v[6]) : 0;
    memset(r->line, 0, sizeof r->line);
    r->pos = 0;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_AudioReverb_process(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out,
        jint len, jlong handle) {
    Reverb *r = (Reverb *) (intptr_t) handle;
    if (r == NULL || len < 0 || len > (*env)->GetArrayLength(env, in) || 2 * len > (*env)->GetArrayLength(env, out)) return -1;
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i + 1 < len; i += 2) {
        float x = (short) ((src[i] & 0xff) | (src[i + 1] << 8));
        float y = x + r->feedback * r->line[r->pos];
        r->line[r->pos] = y;
        r->pos = (r->pos + 1) % r->delay;
        float mixed = (1 - r->wet) * x + r->wet * y;
        int s = mixed > 32767 ? 32767 : mixed < -32768 ? -32768 : (int) mixed;
        for (int c = 0; c < 2; c++) {
            dst[2 * i + 2 * c] = (jbyte) (s & 0xff);
            dst[2 * i + 2 * c + 1] = (jbyte) ((s >> 8) & 0xff);
        }
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return 2 * len;
}
