package h3;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a settings screen lists for a configurable entry: its texts in the given order, empty
 * ones left out.
 */
public final class SettingItems {
    private SettingItems() {
    }

    public static List create(String... texts) {
        List<String> items = new ArrayList<>();
        for (String text : texts) {
            if (text != null && !text.isEmpty()) {
                items.add(text);
            }
        }
        return items;
    }
}
