package b7;

import java.util.concurrent.atomic.AtomicBoolean;
import notifications.PushMessageProcessor;

/**
 * The user's notification settings for the session: whether notifications are on and whether the
 * push notification screen was seen.
 */
public final class NotificationSettings {
    private static final NotificationSettings INSTANCE = new NotificationSettings();

    private final AtomicBoolean m_enabled = new AtomicBoolean(true);
    private final AtomicBoolean m_pushSeen = new AtomicBoolean(false);

    private NotificationSettings() {
    }

    public static NotificationSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return m_enabled.get();
    }

    public void setEnabled(boolean enabled) {
        m_enabled.set(enabled);
    }

    /** The count of the push messages received in the session. */
    public int messageCount() {
        return PushMessageProcessor.messages().size();
    }

    public boolean isPushSeen() {
        return m_pushSeen.get();
    }

    /** The push page was shown (true), or a push message came that it has not shown yet (false). */
    public void setPushSeen(boolean seen) {
        m_pushSeen.set(seen);
    }

    /** True while no push message of the session waits to be seen. */
    public boolean allRead() {
        return messageCount() == 0 || isPushSeen();
    }
}
