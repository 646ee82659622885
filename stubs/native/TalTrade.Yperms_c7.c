/* Stand-in for TAL's native library TalTrade.Yperms_c7 (see README): empty. TalNativeWrapper loads it before its own
 * library; the stand-in of that one (TalNativeWrapper.c) does the work. */
