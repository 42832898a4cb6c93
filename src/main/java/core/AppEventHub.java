/*
 * A process-wide event bus: objects register once, and post calls, by reflection, every public
 * one-parameter onEvent method of each subscriber whose parameter type accepts the event, so one
 * subscriber may get an event through several overloads.
 */
package core;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import utils.Logger2;

/**
 * The app's event bus. Registered objects receive each posted event through their public one-argument
 * methods named onEvent whose parameter type fits the event.
 */
public final class AppEventHub {
    public static final AppEventHub bus = new AppEventHub();

    /**
     * Copy-on-write, so onEvent may register or unregister while post iterates; that delivery
     * keeps using the old list.
     */
    private final List<Object> m_subscribers = new CopyOnWriteArrayList<>();

    private AppEventHub() {
    }

    public void register(Object subscriber) {
        // Equality decides duplicates, so registering twice has no effect; null is ignored.
        if (subscriber != null && !m_subscribers.contains(subscriber)) {
            m_subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        m_subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object s : m_subscribers) {
            for (Method m : s.getClass().getMethods()) {
                if ("onEvent".equals(m.getName()) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        // An exception thrown by the handler comes wrapped in
                        // InvocationTargetException, so it is logged and delivery goes on.
                        m.invoke(s, event);
                    } catch (ReflectiveOperationException e) {
                        Logger2.error("AppEventHub: delivery to " + s + " failed", e);
                    }
                }
            }
        }
    }
}
