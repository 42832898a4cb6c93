package http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: URL, method, body, headers. GET when no method is given and there is no body,
 * POST when there is a body.
 */
public class HttpTask {
    private final HttpClient m_client;
    private final String m_url;
    private final String m_body;
    private final String m_method;
    private final Map<String, String> m_headers;
    private final Object m_tag;

    public HttpTask(HttpClient client, String url, String body, String method, Map headers, Object tag) {
        m_client = client;
        m_url = url;
        m_body = body;
        m_method = method != null ? method : (body != null ? "POST" : "GET");
        m_headers = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<String, String>(headers);
        m_tag = tag;
    }

    public HttpTask(HttpClient client, String url, String body, Map headers, Object tag) {
        this(client, url, body, null, headers, tag);
    }

    public HttpClient client() {
        return m_client;
    }

    public String url() {
        return m_url;
    }

    public String body() {
        return m_body;
    }

    public String method() {
        return m_method;
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(m_headers);
    }

    public Object tag() {
        return m_tag;
    }

    /**
     * The name the task is logged under.
     */
    public String taskName() {
        return "HttpTask";
    }
}
