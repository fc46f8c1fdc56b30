/* Stand-in for the native karaoke audio engine (libkaraoke) behind com.ralnenix.libs.HuaweiSetBack
 * (through HuaweiAudioEngine): a playback engine with no device. One engine per process, as the
 * natives keep no per-object state. Audio is 16-bit stereo at the rate given to initClass (0 or
 * none: 48000, the 48 samples per ms the Java side converts with). Between start and stop, while
 * not paused, a wall clock plays frames at that rate: each played frame takes the next queued
 * accompaniment frame (silence when none is queued) and counts in getPlaySamplerNumber. The played
 * accompaniment and its mix with the mic (a silent mic: no device, so the mix is the accompaniment at
 * the music volume) are kept for the last second for getMusicBuffer / getMixBuffer; while
 * recording, the same clock makes silent mic frames for getMicBuffer, which waits for them as a
 * device read does. Buffer calls move all the bytes asked for (0) or none (-1: not playing, queue
 * full, not enough data). Mixer path, effects, pitch and sync are kept as state only. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

#define FRAME 4                 /* 16-bit stereo */
#define QUEUE_BYTES (64 * 1024) /* accompaniment queued ahead of the clock */

typedef struct {
    unsigned char *data;
    int capacity, start, size;
} Ring;

static struct {
    pthread_mutex_t lock;
    int rate, started, paused, recording;
    int micVolume, musicVolume, mixerPath, effect, pitch, sync;
    int eq[10], reverb[10];
    long long last;       /* us, when the clock last advanced */
    long long runUs;      /* us played since initPlay */
    long long frames;     /* frames played since initPlay (the sample counter) */
    long long clockFrames;/* frames due by runUs */
    long long micBytes;   /* silent mic bytes captured, not yet read */
    Ring queue, music, mix;
} E = {.lock = PTHREAD_MUTEX_INITIALIZER, .rate = 48000, .micVolume = 100, .musicVolume = 100};

static long long now_us(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000000 + tv.tv_usec;
}

static void ring_alloc(Ring *r, int capacity) {
    free(r->data);
    r->data = malloc(capacity);
    r->capacity = capacity;
    r->start = r->size = 0;
}

/* Appends len bytes; with overwrite the oldest give way, else all or nothing (-1 when full). */
static int ring_put(Ring *r, const unsigned char *in, int len, int overwrite) {
    if (r->capacity - r->size < len) {
        if (!overwrite) return -1;
        if (len > r->capacity) {
            in += len - r->capacity;
            len = r->capacity;
        }
        int drop = len - (r->capacity - r->size);
        r->start = (r->start + drop) % r->capacity;
        r->size -= drop;
    }
    for (int i = 0; i < len; i++) r->data[(r->start + r->size + i) % r->capacity] = in[i];
    r->size += len;
    return 0;
}

/* Takes up to len bytes off the front; returns how many. */
static int ring_take(Ring *r, unsigned char *out, int len) {
    if (len > r->size) len = r->size;
    for (int i = 0; i < len; i++) out[i] = r->data[(r->start + i) % r->capacity];
    r->start = (r->start + len) % r->capacity;
    r->size -= len;
    return len;
}

static void reset(void) {
    if (E.queue.data == NULL) ring_alloc(&E.queue, QUEUE_BYTES);
    ring_alloc(&E.music, E.rate * FRAME);
    ring_alloc(&E.mix, E.rate * FRAME);
    E.queue.start = E.queue.size = 0;
    E.frames = E.clockFrames = E.runUs = E.micBytes = 0;
    E.last = now_us();
}

/* Plays the frames due since the clock last advanced. Called with the lock held. */
static void advance(void) {
    long long now = now_us();
    if (E.started && !E.paused) E.runUs += now - E.last;
    E.last = now;
    long long due = E.runUs * E.rate / 1000000;
    long long bytes = (due - E.clockFrames) * FRAME;
    E.frames += due - E.clockFrames;
    E.clockFrames = due;
    if (E.recording) {
        E.micBytes += bytes;
        if (E.micBytes > (long long) E.rate * FRAME) E.micBytes = (long long) E.rate * FRAME;
    }
    unsigned char buf[4096];
    while (bytes > 0) {
        int n = bytes < (long long) sizeof buf ? (int) bytes : (int) sizeof buf;
        int got = ring_take(&E.queue, buf, n);
        memset(buf + got, 0, n - got);
        ring_put(&E.music, buf, n, 1);
        for (int i = 0; i + 1 < n; i += 2) {
            int s = (short) (buf[i] | buf[i + 1] << 8) * E.musicVolume / 100; /* + a silent mic */
            if (s > 32767) s = 32767;
            if (s < -32768) s = -32768;
            buf[i] = (unsigned char) s;
            buf[i + 1] = (unsigned char) (s >> 8);
        }
        ring_put(&E.mix, buf, n, 1);
        bytes -= n;
    }
}

static void init(int rate) {
    pthread_mutex_lock(&E.lock);
    E.rate = rate > 0 ? rate : 48000;
    E.started = E.paused = 0;
    reset();
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_initClass__(JNIEnv *env, jobject self) {
    init(0);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_initClass__I(JNIEnv *env, jobject self, jint rate) {
    init(rate);
}

/* A new run: the queue, the played audio and the counter start afresh. */
JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_initPlay(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&E.lock);
    reset();
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_start(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&E.lock);
    if (E.queue.data == NULL) reset();
    advance();
    E.started = 1;
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_stop(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&E.lock);
    int was = E.started;
    advance();
    E.started = 0;
    E.queue.start = E.queue.size = 0;
    E.micBytes = 0;
    pthread_mutex_unlock(&E.lock);
    return was ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setPause(JNIEnv *env, jobject self, jint pause) {
    pthread_mutex_lock(&E.lock);
    advance();
    E.paused = pause != 0;
    pthread_mutex_unlock(&E.lock);
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setRecording(JNIEnv *env, jobject self, jint recording) {
    pthread_mutex_lock(&E.lock);
    advance();
    E.recording = recording != 0;
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_putAccompany(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    if (data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    pthread_mutex_lock(&E.lock);
    int result = -1;
    if (E.started) {
        advance();
        result = ring_put(&E.queue, (unsigned char *) bytes, len, 0);
    }
    pthread_mutex_unlock(&E.lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}

/* len bytes of the played audio in ring r, or -1 when fewer were played since last asked. */
static jint take_played(JNIEnv *env, Ring *r, jbyteArray data, jint len) {
    if (data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    unsigned char *buf = malloc(len > 0 ? len : 1);
    pthread_mutex_lock(&E.lock);
    advance();
    int result = r->size >= len ? 0 : -1;
    if (result == 0) ring_take(r, buf, len);
    pthread_mutex_unlock(&E.lock);
    if (result == 0) (*env)->SetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    free(buf);
    return result;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_getMixBuffer(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    return take_played(env, &E.mix, data, len);
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_getMusicBuffer(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    return take_played(env, &E.music, data, len);
}

/* Waits (as a device read) until len bytes of mic were captured; -1 when not playing and
 * recording, or when they do not come within their own time and 100 ms more. */
JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_getMicBuffer(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    if (data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    pthread_mutex_lock(&E.lock);
    long long limit = now_us() + (long long) len * 1000000 / ((long long) E.rate * FRAME) + 100000;
    advance();
    while (E.started && !E.paused && E.recording && E.micBytes < len && now_us() < limit) {
        long long wait = (len - E.micBytes) * 1000000 / ((long long) E.rate * FRAME) + 1000;
        pthread_mutex_unlock(&E.lock);
        usleep(wait < 20000 ? (useconds_t) wait : 20000);
        pthread_mutex_lock(&E.lock);
        advance();
    }
    int result = E.started && !E.paused && E.recording && E.micBytes >= len ? 0 : -1;
    if (result == 0) E.micBytes -= len;
    pthread_mutex_unlock(&E.lock);
    if (result == 0 && len > 0) {
        jbyte *silence = calloc(len, 1);
        (*env)->SetByteArrayRegion(env, data, 0, len, silence);
        free(silence);
    }
    return result;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_HuaweiSetBack_getPlaySamplerNumber(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&E.lock);
    advance();
    long long frames = E.frames;
    pthread_mutex_unlock(&E.lock);
    return frames;
}

/* Moves the counter to the sample given; what was queued for the old place is dropped. */
JNIEXPORT jint JNICALL Java_com_ralnenix_libs_HuaweiSetBack_seekPlaySamplerNumber(JNIEnv *env, jobject self, jint samples) {
    if (samples < 0) return -1;
    pthread_mutex_lock(&E.lock);
    advance();
    E.frames = samples;
    E.queue.start = E.queue.size = 0;
    pthread_mutex_unlock(&E.lock);
    return 0;
}

/* channel 0 is the mic, else the music; volumes in percent */
JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setVolume(JNIEnv *env, jobject self, jint volume, jint channel) {
    pthread_mutex_lock(&E.lock);
    advance();
    if (channel == 0) E.micVolume = volume;
    else E.musicVolume = volume;
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setMixerPath(JNIEnv *env, jobject self, jint path) {
    E.mixerPath = path;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setEffec(JNIEnv *env, jobject self, jint type) {
    E.effect = type;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setEffectCustomPhone(JNIEnv *env, jobject self, jint type, jintArray eq, jintArray reverb) {
    pthread_mutex_lock(&E.lock);
    E.effect = type;
    if (eq != NULL) {
        int n = (*env)->GetArrayLength(env, eq);
        (*env)->GetIntArrayRegion(env, eq, 0, n < 10 ? n : 10, E.eq);
    }
    if (reverb != NULL) {
        int n = (*env)->GetArrayLength(env, reverb);
        (*env)->GetIntArrayRegion(env, reverb, 0, n < 10 ? n : 10, E.reverb);
    }
    pthread_mutex_unlock(&E.lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_setPitch(JNIEnv *env, jobject self, jint pitch) {
    E.pitch = pitch;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_HuaweiSetBack_syncAv(JNIEnv *env, jobject self, jint type) {
    E.sync = type;
}
