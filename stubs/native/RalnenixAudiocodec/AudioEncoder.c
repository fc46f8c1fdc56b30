/* Stand-in for the native audio encoder (libRalnenixAudiocodec) behind com.ralnenix.libs.AudioEncoder,
 * which turns the take's mic recording (raw 16-bit mono PCM at 44.1 kHz) into the file a draft keeps
 * and a publish uploads. No AAC encoder is at hand, so code() writes the plainest container the rest
 * of the app reads back: a RIFF/WAV file (PCM, 44.1 kHz, mono, 16-bit) at the output path.
 * The listener, when given, hears onDecodeEnd once the file is written; stop() ends a running code(). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

typedef struct {
    char *in, *out;
    volatile int stopped;
} Codec;

static char *dup_str(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void le32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void le16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }

static void header(FILE *f, unsigned bytes) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4); le32(h + 4, 36 + bytes); memcpy(h + 8, "WAVEfmt ", 8);
    le32(h + 16, 16); le16(h + 20, 1); le16(h + 22, 1); le32(h + 24, 44100); le32(h + 28, 88200);
    le16(h + 32, 2); le16(h + 34, 16); memcpy(h + 36, "data", 4); le32(h + 40, bytes);
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, 44, f);
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_AudioEncoder_init(JNIEnv *env, jclass cls, jobject ctx, jstring in, jstring out) {
    Codec *c = calloc(1, sizeof(Codec));
    c->in = dup_str(env, in);
    c->out = dup_str(env, out);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioEncoder_code(JNIEnv *env, jclass cls, jlong handle, jobject listener) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c == NULL || c->in == NULL || c->out == NULL) return;
    FILE *in = fopen(c->in, "rb");
    FILE *out = fopen(c->out, "wb");
    if (in != NULL && out != NULL) {
        unsigned total = 0;
        char buf[8192];
        size_t n;
        header(out, 0);
        while (!c->stopped && (n = fread(buf, 1, sizeof buf, in)) > 0) {
            n &= ~(size_t) 1;
            fwrite(buf, 1, n, out);
            total += n;
        }
        header(out, total);
    }
    if (in != NULL) fclose(in);
    if (out != NULL) fclose(out);
    if (listener != NULL) {
        jclass lc = (*env)->GetObjectClass(env, listener);
        jmethodID end = (*env)->GetMethodID(env, lc, "onDecodeEnd", "(J)V");
        if (end != NULL) (*env)->CallVoidMethod(env, listener, end, handle);
    }
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioEncoder_stop(JNIEnv *env, jclass cls, jlong handle) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c != NULL) c->stopped = 1;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_AudioEncoder_release(JNIEnv *env, jclass cls, jlong handle) {
    Codec *c = (Codec *) (intptr_t) handle;
    if (c == NULL) return;
    free(c->in);
    free(c->out);
    free(c);
}
