package atws.shared.bulletin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bulletins (server news messages) received in this session, newest last. Screens are told of
 * changes through onBulletinsUpdated(handler); the FYI dialog counts as showing while there are any.
 */
public final class BulletinsMessageHandler {
    private static final BulletinsMessageHandler INSTANCE = new BulletinsMessageHandler();

    private final List<String> m_bulletins = new ArrayList<>();

    private BulletinsMessageHandler() {
    }

    public static BulletinsMessageHandler getInstance() {
        return INSTANCE;
    }

    /** A copy of the bulletins, oldest first. */
    public synchronized List<String> getBulletins() {
        return Collections.unmodifiableList(new ArrayList<>(m_bulletins));
    }

    public synchronized void clear() {
        m_bulletins.clear();
    }
}
