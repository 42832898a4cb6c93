package atws.shared.ui.manageitems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's arrangement of a list of manageable items (e.g. page sections): their order and
 * which are shown. Stored as text: "id:1,id:0,..." (1 shown, 0 hidden), in order.
 */
public class ManageableItemConfig {
    private final LinkedHashMap<String, Boolean> m_items = new LinkedHashMap<>();

    public ManageableItemConfig() {
    }

    /** Adds the item at the end (or moves it there). */
    public ManageableItemConfig add(String id, boolean visible) {
        m_items.remove(id);
        m_items.put(id, visible);
        return this;
    }

    public boolean contains(String id) {
        return m_items.containsKey(id);
    }

    /** Whether the item shows; items not in the config show. */
    public boolean isVisible(String id) {
        Boolean v = m_items.get(id);
        return v == null || v;
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> e : m_items.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue() ? '1' : '0');
        }
        return sb.toString();
    }

    /** The config of an encoded text; null when the text does not parse. */
    public static ManageableItemConfig decode(String text) {
        if (text == null) {
            return null;
        }
        ManageableItemConfig config = new ManageableItemConfig();
        if (text.isEmpty()) {
            return config;
        }
        for (String entry : text.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0 || colon != entry.length() - 2) {
                return null;
            }
            char flag = entry.charAt(colon + 1);
            if (flag != '0' && flag != '1') {
                return null;
            }
            config.add(entry.substring(0, colon), flag == '1');
        }
        return config;
    }

    @Override
    public String toString() {
        return encode();
    }
}
