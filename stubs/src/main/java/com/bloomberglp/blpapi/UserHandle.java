/* Stand-in for Bloomberg's blpapi (see README): the user on whose behalf requests are sent. */
package com.bloomberglp.blpapi;

import java.util.List;

public class UserHandle {

    /**
     * The securities that the data file grants this user once authorized (none when refused); null while
     * it has not been authorized, when the session serves it every security of the file.
     */
    List<String> securities;

    UserHandle() {
    }
}
