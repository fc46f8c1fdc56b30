/* Stand-in for the native karaoke player engine (libtlkgplayer) behind
 * com.ralnenix.karaoke.player.tlkg.KaraokePlayerEngine, as the after-recording preview drives it:
 * a player that plays no sound. It keeps the paths it is given, takes the length from the
 * accompaniment's WAV header (else the voice recording's), moves the position with the wall clock
 * while playing between start and end, and calls back into Java (invokeIntMethod) with onPrepared
 * after prepare and playfinished at the end, from its own thread. It records nothing. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>

#define EV_PREPARED 3
#define EV_FINISHED 5
#define ST_PLAY 1
#define ST_PAUSE 2
#define ST_INIT 3
#define ST_STOP 4

typedef struct {
    jobject callback;
    pthread_mutex_t lock;
    pthread_t thread;
    int alive;
    int prepared;       /* prepare asked, onPrepared not yet sent */
    int status;
    long long wallStart; /* ms, when play last began */
    long basePos;        /* position when play last began */
    long endPos;
    long duration;
    char paths[16][1024];
} Player;

static JavaVM *vm;

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static Player *P(jlong h) {
    return (Player *) (intptr_t) h;
}

/* ms of 16-bit PCM in a RIFF/WAVE file, or -1 */
static long wav_ms(const char *path) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return -1;
    unsigned char h[12];
    long result = -1;
    if (fread(h, 1, 12, f) == 12 && memcmp(h, "RIFF", 4) == 0 && memcmp(h + 8, "WAVE", 4) == 0) {
        unsigned int byteRate = 0;
        unsigned char c[8];
        while (fread(c, 1, 8, f) == 8) {
            unsigned int size = c[4] | c[5] << 8 | c[6] << 16 | (unsigned int) c[7] << 24;
            if (memcmp(c, "fmt ", 4) == 0) {
                unsigned char fmt[16];
                if (fread(fmt, 1, 16, f) != 16) break;
                byteRate = fmt[8] | fmt[9] << 8 | fmt[10] << 16 | (unsigned int) fmt[11] << 24;
                fseek(f, size - 16, SEEK_CUR);
            } else if (memcmp(c, "data", 4) == 0) {
                if (byteRate > 0) result = (long) ((long long) size * 1000 / byteRate);
                break;
            } else {
                fseek(f, size, SEEK_CUR);
            }
        }
    }
    fclose(f);
    return result;
}

static long position(Player *p) {
    long pos = p->basePos;
    if (p->status == ST_PLAY) pos += (long) (now_ms() - p->wallStart);
    if (pos > p->endPos) pos = p->endPos;
    return pos;
}

static void post(JNIEnv *env, Player *p, int event) {
    jclass cls = (*env)->GetObjectClass(env, p->callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "invokeIntMethod", "(IIII)V");
    if (m != NULL) (*env)->CallVoidMethod(env, p->callback, m, event, 0, 0, 0);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
}

static void *run(void *arg) {
    Player *p = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    while (1) {
        int event = 0;
        pthread_mutex_lock(&p->lock);
        if (!p->alive) {
            pthread_mutex_unlock(&p->lock);
            break;
        }
        if (p->prepared) {
            p->prepared = 0;
            event = EV_PREPARED;
        } else if (p->status == ST_PLAY && position(p) >= p->endPos) {
            p->basePos = p->endPos;
            p->status = ST_STOP;
            event = EV_FINISHED;
        }
        pthread_mutex_unlock(&p->lock);
        if (event != 0) post(env, p, event);
        usleep(20000);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_registerCallJava(JNIEnv *env, jobject self) {
    (*env)->GetJavaVM(env, &vm);
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_creatplayer(JNIEnv *env, jobject self, jobject cb) {
    if (vm == NULL) (*env)->GetJavaVM(env, &vm);
    Player *p = calloc(1, sizeof(Player));
    p->callback = (*env)->NewGlobalRef(env, cb);
    pthread_mutex_init(&p->lock, NULL);
    p->status = ST_INIT;
    p->alive = 1;
    pthread_create(&p->thread, NULL, run, p);
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setworksurl(JNIEnv *env, jobject self, jlong h, jstring path, jint type) {
    Player *p = P(h);
    if (p == NULL || type < 0 || type >= 16) return;
    const char *s = path == NULL ? "" : (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&p->lock);
    snprintf(p->paths[type], sizeof p->paths[type], "%s", s);
    pthread_mutex_unlock(&p->lock);
    if (path != NULL) (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_prepare(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    long d = wav_ms(p->paths[1]);           /* the accompaniment */
    if (d < 0) d = wav_ms(p->paths[2]);    /* else the voice recording */
    p->duration = d < 0 ? 0 : d;
    p->endPos = p->duration;
    p->basePos = 0;
    p->status = ST_INIT;
    p->prepared = 1;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_start(JNIEnv *env, jobject self, jlong h, jlong startPos, jlong endPos, jlong delayMs) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->basePos = startPos < 0 ? 0 : (long) startPos;
    p->endPos = endPos <= 0 || endPos > p->duration ? p->duration : (long) endPos;
    if (p->basePos > p->endPos) p->basePos = p->endPos;
    p->wallStart = now_ms() + delayMs;
    p->status = ST_PLAY;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_play(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    if (p->status != ST_PLAY) {
        if (p->status == ST_STOP || p->status == ST_INIT) p->basePos = p->basePos >= p->endPos ? 0 : p->basePos;
        p->wallStart = now_ms();
        p->status = ST_PLAY;
    }
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_xpause(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    if (p->status == ST_PLAY) {
        p->basePos = position(p);
        p->status = ST_PAUSE;
    }
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_seek(JNIEnv *env, jobject self, jlong h, jlong pos, jlong seekTime) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->basePos = pos < 0 ? 0 : pos > p->endPos ? p->endPos : (long) pos;
    p->wallStart = now_ms();
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_stop(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->basePos = position(p);
    p->status = ST_STOP;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_destory(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->alive = 0;
    pthread_mutex_unlock(&p->lock);
    pthread_join(p->thread, NULL);
    (*env)->DeleteGlobalRef(env, p->callback);
    pthread_mutex_destroy(&p->lock);
    free(p);
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_getPosition(JNIEnv *env, jobject self, jlong h) {
    Player *p = P(h);
    if (p == NULL) return 0;
    pthread_mutex_lock(&p->lock);
    long pos = position(p);
    pthread_mutex_unlock(&p->lock);
    return pos;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_getDuration(JNIEnv *env, jobject self, jlong h) {
    return P(h) == NULL ? 0 : P(h)->duration;
}

/* every file is local: all of it is buffered */
JNIEXPORT jlong JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_getBufferingPosition(JNIEnv *env, jobject self, jlong h) {
    return P(h) == NULL ? 0 : P(h)->duration;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_getMinBufferMs(JNIEnv *env, jobject self, jlong h) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_getPlayStatus(JNIEnv *env, jobject self, jlong h) {
    return P(h) == NULL ? -1 : P(h)->status;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_isRecording(JNIEnv *env, jobject self, jlong h) {
    return 0;
}

/* settings with nothing to act on in a silent player: taken and dropped */
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setPlayType(JNIEnv *env, jobject self, jlong h, jint t) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_displaysize(JNIEnv *env, jobject self, jlong h, jint w, jint hh) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_viewPort(JNIEnv *env, jobject self, jlong h, jint w, jint hh) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setSurface(JNIEnv *env, jobject self, jlong h, jobject s) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setBackToEar(JNIEnv *env, jobject self, jlong h, jint on) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setVoiceOffset(JNIEnv *env, jclass cls, jlong h, jint off) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setEffectCustomPhone(JNIEnv *env, jobject self, jlong h, jint id, jintArray a, jintArray b) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setPitch(JNIEnv *env, jobject self, jlong h, jint pitch) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setVoiceVolume(JNIEnv *env, jobject self, jlong h, jint v) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setMusicVolume(JNIEnv *env, jobject self, jlong h, jint v) {}
JNIEXPORT void JNICALL Java_com_ralnenix_karaoke_player_tlkg_KaraokePlayerEngine_setDenoiseEnable(JNIEnv *env, jobject self, jlong h, jint on) {}
