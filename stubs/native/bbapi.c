/* Stand-in for Bloomberg's native library bbapi (see README): empty. The jni LevelOneAdapter loads it in
 * client mode; NativeWrapper's stand-in (NativeWrapper.c) does the work. */
