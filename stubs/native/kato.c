/*
 * Stand-in for the game's native engine (libkato), which is not rebuilt here: one JNI function for
 * each native method of the Java side. Each logs its name and arguments through android.util.Log
 * (tag "kato"), so a run shows what the engine received; none draws or plays anything.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "kato");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, d, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static void logString(JNIEnv *env, const char *format, jstring value, int a, int b, int c)
{
    char line[1024];
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, format, chars ? chars : "null", a, b, c);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
    logLine(env, line);
}

#define LOG(env, ...) do { char line[256]; snprintf(line, sizeof line, __VA_ARGS__); logLine(env, line); } while (0)
#define APP(name) Java_com_w2f2_kato_AndroidApplication_##name
#define RENDERER(name) Java_com_w2f2_kato_GLRenderer_##name

JNIEXPORT void JNICALL APP(onInit)(JNIEnv *env, jclass cls, jstring appDir, jint wt, jint ht)
{
    logString(env, "AndroidApplication.onInit(%s, %d, %d)", appDir, wt, ht, 0);
}

JNIEXPORT void JNICALL APP(onClose)(JNIEnv *env, jclass cls) { LOG(env, "AndroidApplication.onClose()"); }
JNIEXPORT void JNICALL APP(onBack)(JNIEnv *env, jclass cls) { LOG(env, "AndroidApplication.onBack()"); }
JNIEXPORT void JNICALL APP(onPause)(JNIEnv *env, jclass cls) { LOG(env, "AndroidApplication.onPause()"); }

JNIEXPORT void JNICALL APP(onDeviceButton)(JNIEnv *env, jclass cls, jint button)
{
    LOG(env, "AndroidApplication.onDeviceButton(%d)", button);
}

JNIEXPORT void JNICALL APP(onResume)(JNIEnv *env, jclass cls, jboolean openOFLogo)
{
    LOG(env, "AndroidApplication.onResume(%s)", openOFLogo ? "true" : "false");
}

JNIEXPORT void JNICALL APP(accelerationChanged)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    LOG(env, "AndroidApplication.accelerationChanged(%g, %g, %g)", x, y, z);
}

JNIEXPORT void JNICALL APP(displayFullscreenImage)(JNIEnv *env, jclass cls, jstring path, jint duration, jint fadeIn, jint fadeOut)
{
    logString(env, "AndroidApplication.displayFullscreenImage(%s, %d, %d, %d)", path, duration, fadeIn, fadeOut);
}

JNIEXPORT void JNICALL RENDERER(onInit)(JNIEnv *env, jclass cls, jint wt, jint ht, jint glVersion)
{
    LOG(env, "GLRenderer.onInit(%d, %d, %d)", wt, ht, glVersion);
}

JNIEXPORT void JNICALL RENDERER(onDrawFrame)(JNIEnv *env, jclass cls) { LOG(env, "GLRenderer.onDrawFrame()"); }

JNIEXPORT void JNICALL RENDERER(onResize)(JNIEnv *env, jclass cls, jint width, jint height)
{
    LOG(env, "GLRenderer.onResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL RENDERER(onClose)(JNIEnv *env, jclass cls) { LOG(env, "GLRenderer.onClose()"); }
JNIEXPORT void JNICALL RENDERER(onBack)(JNIEnv *env, jclass cls) { LOG(env, "GLRenderer.onBack()"); }
JNIEXPORT void JNICALL RENDERER(onRecreated)(JNIEnv *env, jclass cls) { LOG(env, "GLRenderer.onRecreated()"); }

JNIEXPORT void JNICALL Java_com_w2f2_kato_TouchEventProcessor_onTouchEvent(JNIEnv *env, jclass cls, jint id, jint event, jfloat x, jfloat y)
{
    LOG(env, "TouchEventProcessor.onTouchEvent(%d, %d, %g, %g)", id, event, x, y);
}

JNIEXPORT void JNICALL Java_com_w2f2_kato_TrackballEventProcessor_onTrackballEvent(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    LOG(env, "TrackballEventProcessor.onTrackballEvent(%g, %g)", x, y);
}

JNIEXPORT void JNICALL Java_com_w2f2_kato_OpenFeintController_openFeintDashboardDidShow(JNIEnv *env, jclass cls)
{
    LOG(env, "OpenFeintController.openFeintDashboardDidShow()");
}

JNIEXPORT void JNICALL Java_com_w2f2_kato_OpenFeintController_openFeintDashboardDidHide(JNIEnv *env, jclass cls)
{
    LOG(env, "OpenFeintController.openFeintDashboardDidHide()");
}
