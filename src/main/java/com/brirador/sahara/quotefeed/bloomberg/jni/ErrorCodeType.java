/*
 * Named negative return-code constants for failure cases, compared against plain int codes.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public interface ErrorCodeType {
    int ExitFAILGETDATA = -1913;
    int ExitFAILCONNECTION = -1907;
    int ExitFAILSEND = -1940;
    int ExitFAILSTOPMNTR = -1947;
    int ExitFAILFLUSH = -1983;
    int ExitFAILTOOMANYFIELDS = -1965;

}
