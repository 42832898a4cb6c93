package atws.shared.activity.config;

import java.util.List;

/**
 * Things that open a settings screen for themselves.
 */
public interface SettingScreenProvider {

    /**
     * An entry that can be configured on a settings screen: its items, the screen, and its texts.
     */
    interface Configurable {
        List getItems();

        SettingScreen getSettingScreen();

        String description();

        String title();
    }
}
