package atws.shared.activity.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items of the settings screen (key and title); the controller keeps one per session
 * and drops it on reset.
 */
public class SettingsBuilder {
    private final List<String[]> m_items = new ArrayList<>();

    public SettingsBuilder add(String key, String title) {
        m_items.add(new String[]{key, title});
        return this;
    }

    public List<String[]> items() {
        return m_items;
    }
}
