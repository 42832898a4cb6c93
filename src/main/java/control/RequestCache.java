package control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replies of requests kept by request key, so a repeated request in the same session is answered
 * without asking the server; cleared when the session ends.
 */
public class RequestCache {
    private static final RequestCache INSTANCE = new RequestCache();

    private final Map<String, Object> m_replies = new ConcurrentHashMap<>();

    public static RequestCache instance() {
        return INSTANCE;
    }

    public void put(String key, Object reply) {
        if (reply == null) {
            m_replies.remove(key);
        } else {
            m_replies.put(key, reply);
        }
    }

    public Object get(String key) {
        return m_replies.get(key);
    }

    public void clear() {
        m_replies.clear();
    }
}
