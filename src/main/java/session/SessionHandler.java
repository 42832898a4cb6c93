package session;

import android.app.Activity;

import atws.shared.app.FyiSessionTracker;

import control.AppController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Session events of the login client: the FYI tracker is told of logins and attached activities,
 * and posted session events go to the registered event listeners.
 */
public class SessionHandler {
    private final Object m_owner;
    private final FyiSessionTracker m_tracker;
    private final List<Consumer<Object>> m_listeners = new CopyOnWriteArrayList<>();
    private final Services m_services = new Services();

    public SessionHandler(Object owner, FyiSessionTracker tracker) {
        m_owner = owner;
        m_tracker = tracker;
    }

    public Object owner() {
        return m_owner;
    }

    public Services getServices() {
        return m_services;
    }

    public FyiSessionTracker tracker() {
        return m_tracker;
    }

    public void addListener(Consumer<Object> listener) {
        m_listeners.add(listener);
    }

    public void removeListener(Consumer<Object> listener) {
        m_listeners.remove(listener);
    }

    /**
     * Hands event to each listener.
     */
    public void post(Object event) {
        for (Consumer<Object> l : m_listeners) {
            l.accept(event);
        }
    }

    /**
     * The session is (re)connected: the tracker decides whether FYIs are to be shown.
     */
    public void onLogin() {
        m_tracker.onConnected(m_tracker.computeReconnecting());
    }

    /**
     * A new session login starts: the tracker starts afresh.
     */
    public void onSessionLogin() {
        m_tracker.reset();
    }

    /**
     * Shows pending FYIs on an activity that may show them.
     */
    public void onActivityAttached(Activity activity) {
        if (m_tracker.checkActivity(activity)) {
            m_tracker.tryShowFyi(activity, false);
        }
    }

    /**
     * The session's data services: paused, received data waits in the dispatcher until resumed.
     */
    public static class Services {
        private volatile boolean m_paused;

        public void pause() {
            m_paused = true;
            AppController.getInstance().setDispatcherPaused(true);
        }

        public void resume() {
            m_paused = false;
            AppController.getInstance().setDispatcherPaused(false);
        }

        public boolean isPaused() {
            return m_paused;
        }
    }
}
