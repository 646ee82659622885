package com.brirador.sahara.communicator;

import com.brirador.utils.properties.PropertyFile;

/**
 * The connection of this installation to the product's server, here its user profile: the user of the
 * setting USER_ID (the system's user when not set).
 */
public class ZConnection {

    /**
     * Made when the class loads: one instance per JVM.
     */
    private static final ZConnection instance = new ZConnection();

    /** The profile of the connected user. */
    public static class UserProfile {

        public String getSubId() {
            // Read on each call, so a changed USER_ID takes effect at once. Falls back to the Java
            // user.name when USER_ID is not set.
            return PropertyFile.getInstance().getProperty("USER_ID", System.getProperty("user.name"));
        }
    }

    private final UserProfile userProfile = new UserProfile();

    public static ZConnection getInstance() {
        return instance;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
