/* Stand-in for the native singing scorer (libKaraokeScore) behind com.ralnenix.libs.KaraokeScore.
 * The target is read from the song's lyric-score file (LRC): each timed line is a sentence, and a
 * [pitch:n1,n2,...] tag gives each sentence's target note (MIDI numbers, in line order). The sung
 * pitch of each block of 16-bit mono PCM at 44.1 kHz is found by autocorrelation; a sentence's
 * score is the share of its voiced blocks within a semitone of the target (octave ignored), 0-100.
 * putDrySoundData fills parms: has pitch, pitch (MIDI), level (0 off, 1 near, 2 on the target),
 * sentence ended, sentence id (1-based), sentence score, last sentence. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define RATE 44100
#define MAX_LINES 512

static int count;
static int starts[MAX_LINES], ends[MAX_LINES];
static short targets[MAX_LINES];
static double nowMs;
static int current;        /* sentence being sung */
static int voiced, hits;   /* blocks of the current sentence */
static int rfTone;

static void reset_state(void) {
    nowMs = 0;
    current = 0;
    voiced = hits = 0;
}

static int parse(const char *path) {
    FILE *f = fopen(path, "r");
    if (f == NULL) return -1;
    char line[1024];
    int notes[MAX_LINES], noteCount = 0;
    count = 0;
    while (fgets(line, sizeof line, f) != NULL) {
        char *p = line;
        if (strncmp(p, "[pitch:", 7) == 0) {
            p += 7;
            while (*p && *p != ']' && noteCount < MAX_LINES) {
                notes[noteCount++] = (int) strtol(p, &p, 10);
                if (*p == ',') p++;
            }
            continue;
        }
        int m, s, n = 0;
        while (count < MAX_LINES && sscanf(p, "[%d:%d%n", &m, &s, &n) == 2 && n > 0) {
            int ms = (m * 60 + s) * 1000;
            p += n;
            if (*p == '.' || *p == ':') {      /* "5" is 500 ms, "05" 50 ms, "005" 5 ms */
                int scale = 100;
                for (p++; *p >= '0' && *p <= '9'; p++, scale /= 10) ms += (*p - '0') * scale;
            }
            if (*p != ']') break;
            p++;
            starts[count++] = ms;
            n = 0;
        }
    }
    fclose(f);
    /* sentences in time order; each ends where the next starts, the last 5 s after its start */
    for (int i = 1; i < count; i++)
        for (int j = i; j > 0 && starts[j - 1] > starts[j]; j--) {
            int t = starts[j]; starts[j] = starts[j - 1]; starts[j - 1] = t;
        }
    for (int i = 0; i < count; i++) {
        ends[i] = i + 1 < count ? starts[i + 1] : starts[i] + 5000;
        targets[i] = (short) (i < noteCount ? notes[i] : 0);
    }
    return noteCount > 0 && count > 0 ? 0 : -1;
}

static jobject newArray(JNIEnv *env, int isShort, int n) {
    return isShort ? (jobject) (*env)->NewShortArray(env, n) : (jobject) (*env)->NewIntArray(env, n);
}

JNIEXPORT jshort JNICALL Java_com_ralnenix_libs_KaraokeScore_initScore(JNIEnv *env, jclass cls, jstring dat, jstring trc,
        jstring mult, jint degree, jint tone, jobject stand, jobject context) {
    if (mult == NULL) return -1;
    const char *path = (*env)->GetStringUTFChars(env, mult, NULL);
    int result = parse(path);
    (*env)->ReleaseStringUTFChars(env, mult, path);
    if (result != 0) return -1;
    rfTone = tone;
    reset_state();
    jclass mi = (*env)->GetObjectClass(env, stand);
    jshortArray pitch = newArray(env, 1, count);
    jintArray start = newArray(env, 0, count), end = newArray(env, 0, count);
    (*env)->SetShortArrayRegion(env, pitch, 0, count, targets);
    (*env)->SetIntArrayRegion(env, start, 0, count, starts);
    (*env)->SetIntArrayRegion(env, end, 0, count, ends);
    (*env)->SetObjectField(env, stand, (*env)->GetFieldID(env, mi, "pitch", "[S"), pitch);
    (*env)->SetObjectField(env, stand, (*env)->GetFieldID(env, mi, "Start", "[I"), start);
    (*env)->SetObjectField(env, stand, (*env)->GetFieldID(env, mi, "End", "[I"), end);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_KaraokeScore_setLog(JNIEnv *env, jclass cls, jboolean enabled) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_KaraokeScore_doRelease(JNIEnv *env, jclass cls) {
    count = 0;
    reset_state();
}

JNIEXPORT void JNICALL Java_com_ralnenix_libs_KaraokeScore_setRftone(JNIEnv *env, jclass cls, jint tone) {
    rfTone = tone;
}

JNIEXPORT jint JNICALL Java_com_ralnenix_libs_KaraokeScore_scoreSeek(JNIEnv *env, jclass cls, jlong ms) {
    nowMs = (double) ms;
    current = 0;
    while (current < count && ends[current] <= ms) current++;
    voiced = hits = 0;
    return 0;
}

/* Fundamental of the block in Hz by autocorrelation over 80-1000 Hz, or 0 when unvoiced. */
static double detect(const short *s, int n) {
    double energy = 0;
    for (int i = 0; i < n; i++) energy += (double) s[i] * s[i];
    if (n == 0 || energy / n < 100.0 * 100.0) return 0;
    int minLag = RATE / 1000, maxLag = RATE / 80;
    if (maxLag >= n) maxLag = n - 1;
    static double corr[RATE / 80 + 1];
    double best = 0;
    for (int lag = minLag; lag <= maxLag; lag++) {
        double c = 0;
        for (int i = 0; i + lag < n; i++) c += (double) s[i] * s[i + lag];
        corr[lag] = c / (n - lag);
        if (corr[lag] > best) best = corr[lag];
    }
    if (best < 0.5 * energy / n) return 0;
    /* the period is the first peak that comes close to the best one (later peaks are its multiples) */
    for (int lag = minLag + 1; lag < maxLag; lag++) {
        if (corr[lag] >= 0.9 * best && corr[lag] >= corr[lag - 1] && corr[lag] >= corr[lag + 1]) {
            return (double) RATE / lag;
        }
    }
    return 0;
}

JNIEXPORT jshort JNICALL Java_com_ralnenix_libs_KaraokeScore_putDrySoundData(JNIEnv *env, jclass cls, jbyteArray data, jint samples,
        jshortArray parms) {
    if (data == NULL || parms == NULL || (*env)->GetArrayLength(env, parms) < 7) return -1;
    if (samples * 2 > (*env)->GetArrayLength(env, data)) samples = (*env)->GetArrayLength(env, data) / 2;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    short *pcm = malloc(sizeof(short) * (samples > 0 ? samples : 1));
    for (int i = 0; i < samples; i++) pcm[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    double hz = detect(pcm, samples);
    free(pcm);

    short out[7] = {0, 0, 0, 0, 0, 0, 0};
    int note = hz > 0 ? (int) lround(69 + 12 * log2(hz / 440.0)) + rfTone : 0;
    double blockStart = nowMs;
    nowMs += samples * 1000.0 / RATE;
    while (current < count && blockStart >= ends[current]) {    /* sentences passed unsung */
        current++;
        voiced = hits = 0;
    }
    if (note > 0) {
        out[0] = 1;
        out[1] = (short) note;
    }
    if (current < count && nowMs > starts[current]) {
        if (note > 0) {
            int diff = abs(note - targets[current]) % 12;
            if (diff > 6) diff = 12 - diff;
            out[2] = (short) (diff == 0 ? 2 : diff == 1 ? 1 : 0);
            voiced++;
            if (diff <= 1) hits++;
        }
        if (nowMs >= ends[current]) {
            out[3] = 1;
            out[4] = (short) (current + 1);
            out[5] = (short) (voiced == 0 ? 0 : hits * 100 / voiced);
            out[6] = (short) (current == count - 1);
            current++;
            voiced = hits = 0;
        }
    }
    (*env)->SetShortArrayRegion(env, parms, 0, 7, out);
    return 0;
}
