/* Stand-in for the native loop buffer library (libAudiocnloop) behind com.ralnenix.libs.LoopBuffer:
 * a thread-safe byte ring buffer shared by a writer and a reader. put and read move all the bytes
 * asked for (returning 0) or none when there is not room or data enough (returning -1). A read
 * short of data yields for a millisecond before it answers, so that a reader polling in a loop
 * (the recorder's write loop has no pause of its own) waits for its writer instead of keeping a
 * core busy. A handle is counted: init and retain take a hold, release drops one and frees the
 * buffer at the last. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct {
    pthread_mutex_t lock;
    unsigned char *data;
    int capacity;
    int start;
    int size;
    int holds;
} Ring;

static Ring *ring(jlong handle) {
    return (Ring *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_LoopBuffer_init(JNIEnv *env, jclass cls, jint capacity) {
    if (capacity <= 0) return 0;
    Ring *r = calloc(1, sizeof(Ring));
    r->data = malloc(capacity);
    r->capacity = capacity;
    r->holds = 1;
    pthread_mutex_init(&r->lock, NULL);
    return (jlong) (intptr_t) r;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_LoopBuffer_retain(JNIEnv *env, jclass cls, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL) return -1;
    pthread_mutex_lock(&r->lock);
    int holds = ++r->holds;
    pthread_mutex_unlock(&r->lock);
    return holds;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_LoopBuffer_release(JNIEnv *env, jclass cls, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL) return;
    pthread_mutex_lock(&r->lock);
    int holds = --r->holds;
    pthread_mutex_unlock(&r->lock);
    if (holds == 0) {
        pthread_mutex_destroy(&r->lock);
        free(r->data);
        free(r);
    }
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_LoopBuffer_avail(JNIEnv *env, jclass cls, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL) return 0;
    pthread_mutex_lock(&r->lock);
    int size = r->size;
    pthread_mutex_unlock(&r->lock);
    return size;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_LoopBuffer_put(JNIEnv *env, jclass cls, jbyteArray in, jint len, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL || len < 0 || len > (*env)->GetArrayLength(env, in)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
    int result = -1;
    pthread_mutex_lock(&r->lock);
    if (r->capacity - r->size >= len) {
        int end = (r->start + r->size) % r->capacity;
        int first = len < r->capacity - end ? len : r->capacity - end;
        memcpy(r->data + end, bytes, first);
        memcpy(r->data, bytes + first, len - first);
        r->size += len;
        result = 0;
    }
    pthread_mutex_unlock(&r->lock);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    return result;
}

/* Takes len bytes off the front into out (or drops them when out is NULL). */
static int take(Ring *r, unsigned char *out, int len) {
    int result = -1;
    pthread_mutex_lock(&r->lock);
    if (r->size >= len) {
        int first = len < r->capacity - r->start ? len : r->capacity - r->start;
        if (out != NULL) {
            memcpy(out, r->data + r->start, first);
            memcpy(out + first, r->data, len - first);
        }
        r->start = (r->start + len) % r->capacity;
        r->size -= len;
        result = 0;
    }
    pthread_mutex_unlock(&r->lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_LoopBuffer_read(JNIEnv *env, jclass cls, jbyteArray out, jint len, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL || len < 0 || len > (*env)->GetArrayLength(env, out)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, out, NULL);
    int result = take(r, (unsigned char *) bytes, len);
    (*env)->ReleaseByteArrayElements(env, out, bytes, result == 0 ? 0 : JNI_ABORT);
    if (result != 0) usleep(1000);
    return result;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_LoopBuffer_stepRead(JNIEnv *env, jclass cls, jint len, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL || len < 0) return -1;
    return take(r, NULL, len);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_LoopBuffer_clear(JNIEnv *env, jclass cls, jlong handle) {
    Ring *r = ring(handle);
    if (r == NULL) return;
    pthread_mutex_lock(&r->lock);
    r->start = 0;
    r->size = 0;
    pthread_mutex_unlock(&r->lock);
}
