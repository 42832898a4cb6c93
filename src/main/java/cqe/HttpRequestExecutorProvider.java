package cqe;

/**
 * Kinds of HTTP requests the app makes to the server.
 */
public final class HttpRequestExecutorProvider {
    private HttpRequestExecutorProvider() {
    }

    public enum RequestType {
        LOGIN,
        DATA,
        /** The languages of the searchable news. */
        NEWS2_LANGUAGES
    }
}
