/* Stand-in for TAL's native library talseh32 (see README): empty. TalNativeWrapper loads it before its own
 * library; the stand-in of that one (TalNativeWrapper.c) does the work. */
