package ibkeymodel;

import java.util.HashMap;
import java.util.Map;

import lorvavia.KeyStore;

/**
 * Keeps the IB Key flows' presenters by key (the controller's tag), so that a flow's presenter and
 * its pending results outlive the recreation of its screen.
 */
public final class PresenterFactory {
    private static final PresenterFactory INSTANCE = new PresenterFactory();

    private final Map<String, Object> m_presenters = new HashMap<>();

    public static PresenterFactory instance() {
        return INSTANCE;
    }

    public synchronized NewPasswordPresenter getNewPasswordPresenter(String key) {
        return (NewPasswordPresenter) m_presenters.computeIfAbsent(key, k -> new NewPasswordPresenter());
    }

    public synchronized KeyStore getKeyStore(String key) {
        return (KeyStore) m_presenters.computeIfAbsent(key, k -> new KeyStore());
    }

    /** The flow ended: its next start gets a new presenter. */
    public synchronized void release(String key) {
        m_presenters.remove(key);
    }
}
