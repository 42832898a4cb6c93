package async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Prompts the server asked the user for and that wait for an answer, by prompt id.
 */
public class PromptRegistry {
    private final Map<String, Object> m_prompts = Collections.synchronizedMap(new LinkedHashMap<>());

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

    /**
     * The ids of the prompts waiting, oldest first.
     */
    public List<String> getQueue() {
        return new ArrayList<>(m_prompts.keySet());
    }

    public boolean isEmpty() {
        return m_prompts.isEmpty();
    }

    public void clear() {
        m_prompts.clear();
    }
}
