/* Stand-in for Bloomberg's native library serverapi (see README): empty. The jni LevelOneAdapter loads it in
 * server mode; NativeWrapper's stand-in (NativeWrapper.c) does the work. */
