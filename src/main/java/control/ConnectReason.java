package control;

/**
 * Why a connection is (re)started.
 */
public enum ConnectReason {
    CONNECT,
    RECONNECT,
    REDIRECT
}
