/*
 * Holds each listener once: add ignores null and any listener already present by equals, and keeps
 * them in a copy-on-write list.
 */
package fyi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered notification listeners.
 */
public class FyiListeners {
    private final List<FyiListener> m_listeners = new CopyOnWriteArrayList<>();

    public void add(FyiListener listener) {
        if (listener != null && !m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }
}
