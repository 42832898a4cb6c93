package atws.shared.persistent;

/**
 * The introductions of order entry features (their intro and "new" badge), kept in the global settings once closed.
 */
public enum OrderEntryIntro {
    OCA("ORDER_ENTRY_INTRO_OCA");

    private final String m_key;

    OrderEntryIntro(String key) {
        m_key = key;
    }

    public void close() {
        put(m_key + "_CLOSED");
    }

    public void hideNewBadge() {
        put(m_key + "_BADGE_HIDDEN");
    }

    public boolean badgeCanBeShown() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null || !settings.getBoolean(m_key + "_BADGE_HIDDEN", false);
    }

    private static void put(String key) {
        PersistentSettings2 settings = PersistentSettings2.registry;
        if (settings != null) {
            settings.putBoolean(key, true);
        }
    }
}
