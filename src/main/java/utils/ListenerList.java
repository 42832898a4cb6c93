package utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of listeners; forEach visits a snapshot, so a listener may remove itself.
 */
public class ListenerList {
    private final CopyOnWriteArrayList<Object> m_listeners = new CopyOnWriteArrayList<>();

    public void add(Object listener) {
        if (listener != null) {
            m_listeners.add(listener);
        }
    }

    /**
     * Adds the listener unless it is already there; true when added.
     */
    public boolean addIfAbsent(Object listener) {
        return listener != null && m_listeners.addIfAbsent(listener);
    }

    public boolean remove(Object listener) {
        return m_listeners.remove(listener);
    }

    public int size() {
        return m_listeners.size();
    }

    public void forEach(Visitor visitor) {
        for (Object listener : m_listeners) {
            visitor.visit(listener);
        }
    }

    /**
     * Called with each listener.
     */
    public interface Visitor {
        void visit(Object listener);
    }
}
