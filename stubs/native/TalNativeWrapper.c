/* Stand-in for TAL's native library TalNativeWrapper (see README): the natives of TalNativeWrapper that the
 * code calls, each handed on to the static method of the same name of the Java class stubs.tal.TalFeed,
 * which does the work and calls the conversations' listeners back during dequeue. */
#include <jni.h>

#define FEED "stubs/tal/TalFeed"

#include "feed.h"

/* TalFeed.name(int), or 0 with an exception pending */
static jint callInt(JNIEnv *env, const char *name, jint arg)
{
    jmethodID m = method(env, name, "(I)I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m, arg) : 0;
}

/* TalFeed.name(int, String) */
static jint callItem(JNIEnv *env, const char *name, jint conversationId, jstring item)
{
    jmethodID m = method(env, name, "(ILjava/lang/String;)I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m, conversationId, item) : 0;
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_initialize
  (JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "initialize", "()I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m) : 0;
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_connect
  (JNIEnv *env, jobject self, jstring service, jstring serviceType, jstring addressList, jobject listener,
   jint conversationParameter)
{
    jmethodID m = method(env, "connect",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;I)I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m, service, serviceType, addressList, listener,
            conversationParameter) : 0;
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_dequeue
  (JNIEnv *env, jobject self, jint timeout)
{
    return callInt(env, "dequeue", timeout);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_request
  (JNIEnv *env, jobject self, jint conversationId, jstring item)
{
    return callItem(env, "request", conversationId, item);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_advise
  (JNIEnv *env, jobject self, jint conversationId, jstring item)
{
    return callItem(env, "advise", conversationId, item);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_unadvise
  (JNIEnv *env, jobject self, jint conversationId, jstring item)
{
    return callItem(env, "unadvise", conversationId, item);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_execute
  (JNIEnv *env, jobject self, jint conversationId, jstring item)
{
    return callItem(env, "execute", conversationId, item);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_disconnect
  (JNIEnv *env, jobject self, jint conversationId)
{
    return callInt(env, "disconnect", conversationId);
}

JNIEXPORT jint JNICALL Java_com_brirador_sahara_quotefeed_tal_jni_TalNativeWrapper_shutdown
  (JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "shutdown", "()I");
    return m != NULL ? (*env)->CallStaticIntMethod(env, feed, m) : 0;
}
