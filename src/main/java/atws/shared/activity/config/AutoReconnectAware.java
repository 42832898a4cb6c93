package atws.shared.activity.config;

/**
 * A screen that shows the auto-reconnect setting and updates it when the setting changed.
 */
public interface AutoReconnectAware {
    void syncAutoReconnectPreference();
}
