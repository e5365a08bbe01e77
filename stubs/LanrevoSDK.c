/*
 * Stand-in for the native library LanrevoSDK, the SDK's native engine, which can't be had here.
 * Each JNI function only prints its call and the values it was given to stderr (stdout would
 * corrupt Surefire's channel). Built into target/libLanrevoSDK.so by the pom.
 */
#include <jni.h>
#include <stdio.h>

static void print_strings(JNIEnv *env, const char *call, jstring first, jstring second) {
    const char *a = (*env)->GetStringUTFChars(env, first, NULL);
    if (second == NULL) {
        fprintf(stderr, "LanrevoSDK %s(\"%s\")\n", call, a);
    } else {
        const char *b = (*env)->GetStringUTFChars(env, second, NULL);
        fprintf(stderr, "LanrevoSDK %s(\"%s\", \"%s\")\n", call, a, b);
        (*env)->ReleaseStringUTFChars(env, second, b);
    }
    (*env)->ReleaseStringUTFChars(env, first, a);
}

#define BOOL_TEXT(value) ((value) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeSetLogLevel(JNIEnv *env, jclass clazz, jint logLevel) {
    fprintf(stderr, "LanrevoSDK LanrevoSDKManager.nativeSetLogLevel(%d)\n", (int) logLevel);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeSetDebug(JNIEnv *env, jclass clazz, jboolean debug) {
    fprintf(stderr, "LanrevoSDK LanrevoSDKManager.nativeSetDebug(%s)\n", BOOL_TEXT(debug));
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeInitApp(JNIEnv *env, jclass clazz, jstring appName, jstring newVersion) {
    print_strings(env, "LanrevoSDKManager.nativeInitApp", appName, newVersion);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeUpdate(JNIEnv *env, jclass clazz, jfloat delta) {
    fprintf(stderr, "LanrevoSDK LanrevoSDKManager.nativeUpdate(%g)\n", (double) delta);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeOnApplicationPause(JNIEnv *env, jclass clazz, jboolean pause) {
    fprintf(stderr, "LanrevoSDK LanrevoSDKManager.nativeOnApplicationPause(%s)\n", BOOL_TEXT(pause));
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_LanrevoSDKManager_nativeSetReadWritePath(JNIEnv *env, jclass clazz, jstring path) {
    print_strings(env, "LanrevoSDKManager.nativeSetReadWritePath", path, NULL);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_datareport_DataReportManager_nativeSetDebug(JNIEnv *env, jclass clazz, jboolean debug) {
    fprintf(stderr, "LanrevoSDK DataReportManager.nativeSetDebug(%s)\n", BOOL_TEXT(debug));
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_datareport_DataReportManager_nativeInitApp(JNIEnv *env, jclass clazz, jstring appKey, jstring channel) {
    print_strings(env, "DataReportManager.nativeInitApp", appKey, channel);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_moontonsdk_datareport_DataReportManager_nativeSend(JNIEnv *env, jclass clazz, jstring baseJson, jstring extraJson) {
    print_strings(env, "DataReportManager.nativeSend", baseJson, extraJson);
}
