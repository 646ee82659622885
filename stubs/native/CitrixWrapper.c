/* Stand-in for Bloomberg's native library CitrixWrapper (see README): CitrixWrapper's native, handed on to
 * the static method getCitrixClientAddress of the Java class stubs.bloomberg.BloombergFeed. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_brirador_sahara_quotefeed_bloomberg_jni_CitrixWrapper_getCitrixClientAddress
  (JNIEnv *env, jobject self)
{
    jclass feed = (*env)->FindClass(env, "stubs/bloomberg/BloombergFeed");
    if (feed == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, feed, "getCitrixClientAddress", "()Ljava/lang/String;");
    return m != NULL ? (jstring) (*env)->CallStaticObjectMethod(env, feed, m) : NULL;
}
