package async;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Prompts the server asked the user for and that wait for an answer, by prompt id.
 */
public class PromptRegistry {
    private final Map<String, Object> m_prompts = new ConcurrentHashMap<>();

    public void register(String id, Object prompt) {
        m_prompts.put(id, prompt);
    }

    public Object get(String id) {
        return m_prompts.get(id);
    }

    /**
     * Drops the prompt once answered; returns it, or null.
     */
    public Object remove(String id) {
        return m_prompts.remove(id);
    }

    public boolean isEmpty() {
        return m_prompts.isEmpty();
    }

    public void clear() {
        m_prompts.clear();
    }
}
