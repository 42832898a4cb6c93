package fyi;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification intro items the user has seen, stored as one ","-separated text.
 */
public class FyiIntroStore {
    private final List<String> m_items = new ArrayList<>();

    public synchronized void load(String raw) {
        m_items.clear();
        if (raw != null) {
            for (String s : raw.split(",")) {
                if (!s.isEmpty()) {
                    m_items.add(s);
                }
            }
        }
    }

    public synchronized void setList(List list) {
        m_items.clear();
        if (list != null) {
            for (Object o : list) {
                m_items.add(String.valueOf(o));
            }
        }
    }

    /**
     * Takes the list; the caller writes serialize() afterwards, off the calling thread.
     */
    public void saveAsync(List list) {
        setList(list);
    }

    public synchronized List<String> getList() {
        return new ArrayList<>(m_items);
    }

    public synchronized String serialize() {
        return String.join(",", m_items);
    }
}
