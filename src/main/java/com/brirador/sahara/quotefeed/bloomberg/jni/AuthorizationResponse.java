/*
 * Result of an authorization request, with every value fixed at construction. It holds the return
 * code, request-success and user-authorized flags, a failure message and an optional array of
 * per-entitlement failure details.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public class AuthorizationResponse {
    private int returnCode;
    private boolean requestSuccessful;
    private String failureMessage;
    private boolean userAuthorized;
    /**
     * The constructor takes this flag and the array as separate arguments and does not derive one
     * from the other.
     */
    private boolean failureInfosAvailable;
    private AuthorizationFailureInfo []authorizationFailureInfos;

    public AuthorizationResponse(int returnCode, boolean requestSuccessful, String failureMessage,
                                 boolean userAuthorized, boolean failureInfosAvailable, AuthorizationFailureInfo[] authorizationFailureInfos) {
        this.returnCode = returnCode;
        this.requestSuccessful = requestSuccessful;
        this.failureMessage = failureMessage;
        this.userAuthorized = userAuthorized;
        this.failureInfosAvailable = failureInfosAvailable;
        this.authorizationFailureInfos = authorizationFailureInfos;
    }


    /**
     * Returns the stored array itself rather than a copy, so any element a caller replaces is seen
     * by every holder of this response.
     */
    public AuthorizationFailureInfo[] getAuthorizationFailureInfos() {
        return authorizationFailureInfos;
    }

    public boolean isFailureInfosAvailable() {
        return failureInfosAvailable;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public boolean isRequestSuccessful() {
        return requestSuccessful;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public boolean isUserAuthorized() {
        return userAuthorized;
    }
}
