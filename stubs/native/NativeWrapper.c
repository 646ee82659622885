/* Stand-in for Bloomberg's native library NativeWrapper (see README): NativeWrapper's natives, each handed
 * on to the static method of the same name of the Java class stubs.bloomberg.BloombergFeed, which does the
 * work and calls the ILevelOneAdapter callbacks. */
#include <jni.h>

#define FEED "stubs/bloomberg/BloombergFeed"
#define PREFIX(name) Java_com_brirador_sahara_quotefeed_bloomberg_jni_NativeWrapper_##name

#include "feed.h"

/* Calls a static int method of BloombergFeed; -1 when it is not found (an exception is then pending). */
#define CALL(name, sig, ...) \
    jmethodID m = method(env, name, sig); \
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m, __VA_ARGS__) : -1

JNIEXPORT jint JNICALL PREFIX(setLevelOneListener)(JNIEnv *env, jobject self, jobject adapter)
{
    CALL("setLevelOneListener", "(Lcom/brirador/sahara/quotefeed/bloomberg/jni/ILevelOneAdapter;)I", adapter);
}

JNIEXPORT jint JNICALL PREFIX(connect__Ljava_lang_String_2IIIIII)(JNIEnv *env, jobject self, jstring host,
    jint port, jint uuid, jint sid, jint sidInst, jint terminalSid, jint terminalSidInst)
{
    CALL("connect", "(Ljava/lang/String;IIIIII)I", host, port, uuid, sid, sidInst, terminalSid, terminalSidInst);
}

JNIEXPORT jint JNICALL PREFIX(connect__I)(JNIEnv *env, jobject self, jint port)
{
    CALL("connect", "(I)I", port);
}

JNIEXPORT jint JNICALL PREFIX(validateLogon)(JNIEnv *env, jobject self, jint uuid, jint sid, jint sidInst,
    jint terminalSid, jint terminalSidInst, jstring localHost)
{
    CALL("validateLogon", "(IIIIILjava/lang/String;)I", uuid, sid, sidInst, terminalSid, terminalSidInst, localHost);
}

JNIEXPORT jint JNICALL PREFIX(disconnect)(JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "disconnect", "()I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m) : -1;
}

JNIEXPORT jint JNICALL PREFIX(listen)(JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "listen", "()I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m) : -1;
}

JNIEXPORT jint JNICALL PREFIX(requestData)(JNIEnv *env, jobject self, jobjectArray securities,
    jintArray types, jintArray fids)
{
    CALL("requestData", "([Ljava/lang/String;[I[I)I", securities, types, fids);
}

JNIEXPORT jint JNICALL PREFIX(requestHeader)(JNIEnv *env, jobject self, jobjectArray securities, jintArray types)
{
    CALL("requestHeader", "([Ljava/lang/String;[I)I", securities, types);
}

JNIEXPORT jint JNICALL PREFIX(monitor)(JNIEnv *env, jobject self, jobjectArray securities, jintArray types,
    jboolean levelTwo)
{
    CALL("monitor", "([Ljava/lang/String;[IZ)I", securities, types, levelTwo);
}

JNIEXPORT jint JNICALL PREFIX(requestHistory)(JNIEnv *env, jobject self, jobjectArray securities,
    jintArray types, jint startDate, jint endDate, jintArray fids, jint periodicity)
{
    CALL("requestHistory", "([Ljava/lang/String;[III[II)I", securities, types, startDate, endDate, fids, periodicity);
}

JNIEXPORT jint JNICALL PREFIX(requestTimeSeries)(JNIEnv *env, jobject self, jstring security, jint type,
    jint daysBack, jint flags, jint start, jint end, jint barSize, jint field)
{
    CALL("requestTimeSeries", "(Ljava/lang/String;IIIIIII)I", security, type, daysBack, flags, start, end, barSize, field);
}

JNIEXPORT jint JNICALL PREFIX(stopMonitoring)(JNIEnv *env, jobject self, jintArray monitorIDs, jboolean levelTwo)
{
    CALL("stopMonitoring", "([IZ)I", monitorIDs, levelTwo);
}

JNIEXPORT jint JNICALL PREFIX(monitorCustomVWAP)(JNIEnv *env, jobject self, jint vwapType, jstring security,
    jint securityType, jint count, jintArray fids, jobjectArray values)
{
    CALL("monitorCustomVWAP", "(ILjava/lang/String;II[I[Ljava/lang/String;)I", vwapType, security, securityType,
        count, fids, values);
}

JNIEXPORT jint JNICALL PREFIX(stopMonitoringCustomVWAP)(JNIEnv *env, jobject self, jlong handle)
{
    CALL("stopMonitoringCustomVWAP", "(J)I", handle);
}

JNIEXPORT jint JNICALL PREFIX(requestAuthorization)(JNIEnv *env, jobject self, jint uuid, jint sid,
    jint sidInst, jint terminalSid, jint terminalSidInst)
{
    CALL("requestAuthorization", "(IIIII)I", uuid, sid, sidInst, terminalSid, terminalSidInst);
}

JNIEXPORT jint JNICALL PREFIX(requestUserEntitlements)(JNIEnv *env, jobject self, jint uuid, jint sid,
    jint sidInst, jint terminalSid, jint terminalSidInst)
{
    CALL("requestUserEntitlements", "(IIIII)I", uuid, sid, sidInst, terminalSid, terminalSidInst);
}

JNIEXPORT jint JNICALL PREFIX(requestSecurityEntitlements)(JNIEnv *env, jobject self, jobjectArray securities,
    jintArray types)
{
    CALL("requestSecurityEntitlements", "([Ljava/lang/String;[I)I", securities, types);
}
