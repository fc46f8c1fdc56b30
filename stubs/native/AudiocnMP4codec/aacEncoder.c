/* Stand-in for the native AAC/MP4 encoder (libAudiocnMP4codec) behind com.ralnenix.libs.aacEncoder, which
 * builds the work's mixed take. No AAC encoder is at hand: Enc collects the 16-bit PCM frames it is fed
 * and Release writes them to the save path as the plainest container the app reads back, RIFF/WAV with
 * the channel count and rate given to Init. Init reports 1024 samples per channel per frame in pResult. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { FILE *tmp; long bytes; int channels, rate; } Enc;

static void le32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void le16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_aacEncoder_Init(JNIEnv *env, jclass cls, jobject ctx, jint featureBytes, jint channels, jint rate, jintArray result, jintArray conf) {
    Enc *e = calloc(1, sizeof(Enc));
    e->tmp = tmpfile();
    e->channels = channels > 0 ? channels : 2;
    e->rate = rate > 0 ? rate : 44100;
    jint samples = 1024 * e->channels;
    if (result != NULL && (*env)->GetArrayLength(env, result) > 0) (*env)->SetIntArrayRegion(env, result, 0, 1, &samples);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_aacEncoder_Enc(JNIEnv *env, jobject self, jlong handle, jint size, jbyteArray data) {
    Enc *e = (Enc *) (intptr_t) handle;
    if (e == NULL || e->tmp == NULL || data == NULL) return -1;
    jsize n = (*env)->GetArrayLength(env, data);
    if (size > n) size = n;
    size &= ~1;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(b, 1, size, e->tmp);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    e->bytes += size;
    return size;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_aacEncoder_Release(JNIEnv *env, jobject self, jlong handle, jstring path) {
    Enc *e = (Enc *) (intptr_t) handle;
    if (e == NULL) return -1;
    int rc = -1;
    if (path != NULL && e->tmp != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        FILE *out = fopen(p, "wb");
        (*env)->ReleaseStringUTFChars(env, path, p);
        if (out != NULL) {
            unsigned char h[44];
            memcpy(h, "RIFF", 4); le32(h + 4, 36 + e->bytes); memcpy(h + 8, "WAVEfmt ", 8);
            le32(h + 16, 16); le16(h + 20, 1); le16(h + 22, e->channels); le32(h + 24, e->rate);
            le32(h + 28, e->rate * e->channels * 2); le16(h + 32, e->channels * 2); le16(h + 34, 16);
            memcpy(h + 36, "data", 4); le32(h + 40, e->bytes);
            fwrite(h, 1, 44, out);
            char buf[8192];
            size_t n;
            rewind(e->tmp);
            while ((n = fread(buf, 1, sizeof buf, e->tmp)) > 0) fwrite(buf, 1, n, out);
            fclose(out);
            rc = 0;
        }
    }
    if (e->tmp != NULL) fclose(e->tmp);
    free(e);
    return rc;
}
