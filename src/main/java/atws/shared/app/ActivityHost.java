package atws.shared.app;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A screen that keeps table layouts of the session; on a new session all hosts drop them
 * (AppController). Hosts add themselves to the registry while they live.
 */
public interface ActivityHost {

    /** Drops the layouts built for the last session. */
    void clearLayouts();

    static Registry registry() {
        return Registry.INSTANCE;
    }

    /** The live hosts. */
    final class Registry {
        static final Registry INSTANCE = new Registry();

        private final CopyOnWriteArrayList<ActivityHost> m_hosts = new CopyOnWriteArrayList<>();

        private Registry() {
        }

        public void register(ActivityHost host) {
            m_hosts.addIfAbsent(host);
        }

        public void unregister(ActivityHost host) {
            m_hosts.remove(host);
        }

        public void forEachHost(Consumer<ActivityHost> action) {
            for (ActivityHost host : m_hosts) {
                action.accept(host);
            }
        }
    }
}
