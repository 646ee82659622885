/* Stand-in for Bloomberg's blpapi (see README): how a session connects. */
package com.bloomberglp.blpapi;

/**
 * The session runs in this process: the server addresses, the client mode and the restart flag are
 * taken and not used; the maximum of pending requests is kept.
 */
public class SessionOptions {

    public enum ClientMode { DAPI, SAPI }

    public static class ServerAddress {

        private final String host;
        private final int port;

        public ServerAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String host() {
            return host;
        }

        public int port() {
            return port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    int maxPendingRequests = Integer.MAX_VALUE;

    public void setServerAddresses(ServerAddress[] addresses) {
    }

    public void setAutoRestartOnDisconnection(boolean autoRestart) {
    }

    public void setClientMode(ClientMode clientMode) {
    }

    public void setMaxPendingRequests(int maxPendingRequests) {
        this.maxPendingRequests = maxPendingRequests;
    }
}
