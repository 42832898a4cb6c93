package r9;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An HTTP request whose body is written to getOutputStream(); reading the response code sends it.
 * Closing disconnects.
 */
public class HttpConnection implements AutoCloseable {
    private final HttpURLConnection m_connection;

    private HttpConnection(HttpURLConnection connection) {
        m_connection = connection;
    }

    /**
     * Opens a request with the given method and headers (header name to value).
     */
    public static HttpConnection create(String url, String method, Map headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setDoOutput(!"GET".equals(method));
        if (headers != null) {
            for (Object o : headers.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                c.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return new HttpConnection(c);
    }

    public OutputStream getOutputStream() throws IOException {
        return m_connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return m_connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return m_connection.getResponseMessage();
    }

    @Override
    public void close() {
        m_connection.disconnect();
    }
}
