package events;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands the login layer's authentication events to the in-process listeners. Receivers in other
 * parts of the app listen for the local broadcast ACTION that goes out after each event.
 */
public final class EventBroadcaster {
    public static final String ACTION = "atws.app.action.AUTH_EVENT";

    private static final EventBroadcaster INSTANCE = new EventBroadcaster();

    private final CopyOnWriteArrayList<Consumer<AuthEvent>> m_listeners = new CopyOnWriteArrayList<>();

    private EventBroadcaster() {
    }

    public static EventBroadcaster getInstance() {
        return INSTANCE;
    }

    public void addListener(Consumer<AuthEvent> listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeListener(Consumer<AuthEvent> listener) {
        m_listeners.remove(listener);
    }

    public void dispatch(AuthEvent event) {
        for (Consumer<AuthEvent> listener : m_listeners) {
            listener.accept(event);
        }
    }
}
