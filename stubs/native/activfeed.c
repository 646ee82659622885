/* Stand-in for Activ's native library activfeed (see README): the natives of QuoteServerNativeManager that
 * the code calls, each handed on to the Java class stubs.activ.ActivFeed, which does the work and calls the
 * listener. */
#include <jni.h>

#define FEED "stubs/activ/ActivFeed"

#include "feed.h"

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_initialManager
  (JNIEnv *env, jclass cls)
{
    findFeed(env);
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_initiateConnection
  (JNIEnv *env, jobject self, jstring url, jstring port, jstring user, jstring password)
{
    jmethodID m = method(env, "initiateConnection",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, url, port, user, password);
    }
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_disconnect
  (JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "disconnect", "()V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m);
    }
}

JNIEXPORT jboolean JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_connectionEstablished
  (JNIEnv *env, jobject self)
{
    jmethodID m = method(env, "connectionEstablished", "()Z");
    return m != NULL ? (*env)->CallStaticBooleanMethod(env, feed, m) : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_subscribe
  (JNIEnv *env, jobject self, jobjectArray symbols)
{
    jmethodID m = method(env, "subscribe", "([Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, symbols);
    }
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_unsubscribe
  (JNIEnv *env, jobject self, jobjectArray symbols)
{
    jmethodID m = method(env, "unsubscribe", "([Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, symbols);
    }
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_setFilterOnServer
  (JNIEnv *env, jobject self, jlong mask)
{
    jmethodID m = method(env, "setFilterOnServer", "(J)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, mask);
    }
}

/* The name is the project's, misspelling included. */
JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_setQuteServerLisenter
  (JNIEnv *env, jobject self, jobject listener)
{
    jmethodID m = method(env, "setQuoteServerListener", "(Lcom/brirador/sahara/quotefeed/activ/QuoteServerListener;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, listener);
    }
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_subscribeLevel2
  (JNIEnv *env, jobject self, jstring pattern)
{
    jmethodID m = method(env, "subscribeLevel2", "(Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, pattern);
    }
}

JNIEXPORT void JNICALL Java_com_brirador_sahara_quotefeed_activ_QuoteServerNativeManager_unsubscribeLevel2
  (JNIEnv *env, jobject self, jstring symbol)
{
    jmethodID m = method(env, "unsubscribeLevel2", "(Ljava/lang/String;)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, feed, m, symbol);
    }
}
