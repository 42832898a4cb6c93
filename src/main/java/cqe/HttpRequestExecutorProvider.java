package cqe;

/**
 * Kinds of HTTP requests the app makes to the server.
 */
public final class HttpRequestExecutorProvider {
    private HttpRequestExecutorProvider() {
    }

    public enum RequestType {
        LOGIN,
        DATA
    }
}
