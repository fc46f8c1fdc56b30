/* Stand-in for the native audio decoder (libRalnenixAudiocodec) behind com.ralnenix.libs.AudioDecoder:
 * reads the stand-in catalogue's audio (RIFF/WAV 16-bit PCM at any rate, or raw 16-bit mono PCM at
 * 44.1 kHz without a RIFF header) and hands it to the listener as 16-bit PCM at 44.1 kHz in the
 * file's own channel count (linear interpolation between source samples), 2048-byte frames at a time.
 * init fills info: [0] channels, [1] source rate, [2] number of 4096-byte output frames. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    FILE *f;
    long dataStart, dataBytes;
    int channels, rate;
    double pos; /* source frame position */
    volatile int stopped;
} Dec;

static unsigned rd32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24; }

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_AudioDecoder_init(JNIEnv *env, jclass cls, jobject ctx, jstring path, jintArray info) {
    if (path == NULL) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return 0;
    Dec *d = calloc(1, sizeof(Dec));
    d->f = f;
    d->channels = 1;
    d->rate = 44100;
    unsigned char h[12];
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
        unsigned char c[8];
        while (fread(c, 1, 8, f) == 8) {
            unsigned len = rd32(c + 4);
            if (!memcmp(c, "fmt ", 4)) {
                unsigned char fmt[16];
                if (fread(fmt, 1, 16, f) != 16) break;
                d->channels = fmt[2] | fmt[3] << 8;
                d->rate = rd32(fmt + 4);
                fseek(f, len - 16, SEEK_CUR);
            } else if (!memcmp(c, "data", 4)) {
                d->dataStart = ftell(f);
                d->dataBytes = len;
                break;
            } else {
                fseek(f, len, SEEK_CUR);
            }
        }
        if (d->dataStart + d->dataBytes > size) d->dataBytes = size - d->dataStart;
    } else {
        d->dataStart = 0;
        d->dataBytes = size;
    }
    if (d->channels < 1 || d->channels > 2 || d->rate <= 0 || d->dataStart == 0 && size >= 12 && !memcmp(h, "RIFF", 4)) {
        fclose(f);
        free(d);
        return 0;
    }
    if (info != NULL && (*env)->GetArrayLength(env, info) >= 3) {
        long frames = d->dataBytes / (2 * d->channels);
        jint v[3] = {d->channels, d->rate, (jint) ((double) frames * 44100 / d->rate * 2 * d->channels / 4096)};
        (*env)->SetIntArrayRegion(env, info, 0, 3, v);
    }
    return (jlong) (intptr_t) d;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_AudioDecoder_seek(JNIEnv *env, jclass cls, jlong handle, jlong ms) {
    Dec *d = (Dec *) (intptr_t) handle;
    if (d == NULL || ms < 0) return 0;
    d->pos = (double) ms * d->rate / 1000;
    return ms;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioDecoder_decode(JNIEnv *env, jclass cls, jlong handle, jobject listener) {
    Dec *d = (Dec *) (intptr_t) handle;
    if (d == NULL || listener == NULL) return;
    jclass lc = (*env)->GetObjectClass(env, listener);
    jmethodID data = (*env)->GetMethodID(env, lc, "onDecodeing", "(J[BI)V");
    jmethodID end = (*env)->GetMethodID(env, lc, "onDecodeEnd", "(J)V");
    long frames = d->dataBytes / (2 * d->channels);
    short *src = malloc(frames * d->channels * sizeof(short) + 4);
    fseek(d->f, d->dataStart, SEEK_SET);
    long got = fread(src, 2 * d->channels, frames, d->f);
    unsigned char *pcm = malloc(frames * d->channels * 2 + 4); /* raw little-endian bytes */
    memcpy(pcm, src, got * d->channels * 2);
    double step = (double) d->rate / 44100;
    int frameBytes = 2048 - 2048 % (2 * d->channels);
    jbyteArray out = (*env)->NewByteArray(env, frameBytes);
    jbyte buf[2048];
    while (!d->stopped) {
        int n = 0;
        while (n < frameBytes && d->pos < got - 1) {
            long i = (long) d->pos;
            double t = d->pos - i;
            for (int ch = 0; ch < d->channels; ch++) {
                const unsigned char *a = pcm + (i * d->channels + ch) * 2, *b = a + d->channels * 2;
                short sa = (short) (a[0] | a[1] << 8), sb = (short) (b[0] | b[1] << 8);
                short s = (short) (sa + (sb - sa) * t);
                buf[n++] = (jbyte) (s & 0xff);
                buf[n++] = (jbyte) ((s >> 8) & 0xff);
            }
            d->pos += step;
        }
        if (n == 0) break;
        (*env)->SetByteArrayRegion(env, out, 0, n, buf);
        (*env)->CallVoidMethod(env, listener, data, handle, out, n);
        if ((*env)->ExceptionCheck(env)) break;
    }
    (*env)->DeleteLocalRef(env, out);
    free(src);
    free(pcm);
    if (!(*env)->ExceptionCheck(env)) (*env)->CallVoidMethod(env, listener, end, handle);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioDecoder_stop(JNIEnv *env, jclass cls, jlong handle) {
    Dec *d = (Dec *) (intptr_t) handle;
    if (d != NULL) d->stopped = 1;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioDecoder_release(JNIEnv *env, jclass cls, jlong handle) {
    Dec *d = (Dec *) (intptr_t) handle;
    if (d == NULL) return;
    fclose(d->f);
    free(d);
}
