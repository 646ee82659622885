/* The Java stand-in class FEED (defined before this file is included) to which a native stand-in hands its
 * calls: found once, through the loader of the first caller. */

static jclass feed;

/* FEED's class, or NULL with an exception pending. */
static jclass findFeed(JNIEnv *env)
{
    if (feed == NULL) {
        jclass local = (*env)->FindClass(env, FEED);
        if (local == NULL) {
            return NULL;
        }
        feed = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return feed;
}

/* The static method of FEED, or NULL with an exception pending. */
static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    return findFeed(env) != NULL ? (*env)->GetStaticMethodID(env, feed, name, sig) : NULL;
}
