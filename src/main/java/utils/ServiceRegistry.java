package utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The background services of the app session. initServices and startServices run each registered
 * service in the order of registration; shutdown stops them in reverse order.
 */
public final class ServiceRegistry {
    private static ServiceRegistry s_instance;

    private final List<Service> m_services = new ArrayList<>();
    private boolean m_started;

    private ServiceRegistry() {
    }

    /**
     * The session's registry, created on first use.
     */
    public static synchronized ServiceRegistry getInstance() {
        if (s_instance == null) {
            s_instance = new ServiceRegistry();
        }
        return s_instance;
    }

    /**
     * The session's registry, or null when none was created.
     */
    public static synchronized ServiceRegistry getSessionInstance() {
        return s_instance;
    }

    public static synchronized void release() {
        s_instance = null;
    }

    public synchronized void register(Service service) {
        m_services.add(service);
        if (m_started) {
            service.init();
            service.start();
        }
    }

    public synchronized void initServices() {
        for (Service s : m_services) {
            s.init();
        }
    }

    public synchronized void startServices() {
        m_started = true;
        for (Service s : m_services) {
            s.start();
        }
    }

    public synchronized void shutdown() {
        m_started = false;
        for (int i = m_services.size() - 1; i >= 0; i--) {
            try {
                m_services.get(i).stop();
            } catch (RuntimeException e) {
                Logger2.error("ServiceRegistry: stop failed for " + m_services.get(i), e);
            }
        }
    }

    /**
     * A background service of the session.
     */
    public interface Service {
        void init();

        void start();

        void stop();
    }
}
