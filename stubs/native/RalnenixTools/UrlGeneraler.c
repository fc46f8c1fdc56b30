/* Stand-in for the native URL library (libRalnenixTools) behind com.ralnenix.libs.UrlGeneraler.
 * Resource ids are "w"-separated fields: field 0 the server, 2 the server id and 3 the mime type id
 * (both base 32), 4 the folder id, 5 the file path. URLs are built as server/1wSERVERwFOLDER/path,
 * the same form the Java fallback in ResourceIdConverterHttpUrl builds. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_FIELDS 8

/* Splits a copy of id at each 'w' into at most MAX_FIELDS fields; returns the field count. */
static int split_id(char *copy, char **fields) {
    int n = 0;
    char *p = copy;
    fields[n++] = p;
    while (*p && n < MAX_FIELDS) {
        if (*p == 'w') {
            *p = '\0';
            fields[n++] = p + 1;
        }
        p++;
    }
    return n;
}

static jstring build(JNIEnv *env, const char *server, const char *path, const char *serverId, const char *folder) {
    size_t len = strlen(server) + strlen(path) + strlen(serverId) + strlen(folder) + 8;
    char *out = malloc(len);
    snprintf(out, len, "%s/1w%sw%s/%s", server, serverId, folder, path);
    jstring s = (*env)->NewStringUTF(env, out);
    free(out);
    return s;
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jstring JNICALL Java_com_ralnenix_libs_UrlGeneraler_buildURL(JNIEnv *env, jobject self,
        jstring server, jstring path, jstring serverId, jstring folder) {
    const char *a = chars(env, server), *b = chars(env, path), *c = chars(env, serverId), *d = chars(env, folder);
    jstring r = build(env, a, b, c, d);
    release(env, server, a); release(env, path, b); release(env, serverId, c); release(env, folder, d);
    return r;
}

/* Reads base-32 field `index` of the id; throws like Integer.parseInt does when it is missing. */
static jlong field_base32(JNIEnv *env, jstring id, int index) {
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    char *copy = strdup(s), *fields[MAX_FIELDS];
    int n = split_id(copy, fields);
    jlong value = -1;
    if (index < n && fields[index][0] != '\0') {
        char *end;
        value = strtol(fields[index], &end, 32);
        if (*end != '\0') value = -1;
    }
    free(copy);
    (*env)->ReleaseStringUTFChars(env, id, s);
    if (value < 0) {
        jclass ex = (*env)->FindClass(env, "java/lang/NumberFormatException");
        (*env)->ThrowNew(env, ex, "bad resource id");
    }
    return value;
}

JNIEXPORT jstring JNICALL Java_com_ralnenix_libs_UrlGeneraler_getURL(JNIEnv *env, jobject self, jstring id) {
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    char *copy = strdup(s), *fields[MAX_FIELDS];
    int n = split_id(copy, fields);
    jstring r = NULL;
    if (n >= 6) {
        r = build(env, fields[0], fields[5], fields[2], fields[4]);
    } else {
        jclass ex = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
        (*env)->ThrowNew(env, ex, "bad resource id");
    }
    free(copy);
    (*env)->ReleaseStringUTFChars(env, id, s);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_UrlGeneraler_getServerId(JNIEnv *env, jobject self, jstring id) {
    return field_base32(env, id, 2);
}

JNIEXPORT jlong JNICALL Java_com_ralnenix_libs_UrlGeneraler_getMimeTypeId(JNIEnv *env, jobject self, jstring id) {
    return field_base32(env, id, 3);
}
