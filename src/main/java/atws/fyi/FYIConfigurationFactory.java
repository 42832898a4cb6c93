/*
 * Turns a generic FYI configuration into FYIConfigurationScreen, which can also be opened as a
 * settings screen. The factory passes the FYI item, deep-link flag, auto-close flag and safe
 * display title to the constructor, then copies state and extras. The screen reports NOTIFICATION
 * as its settings screen and takes its items, description and title from the wrapped FYI item.
 */
package atws.fyi;

import atws.shared.activity.config.SettingScreen;
import atws.shared.activity.config.SettingScreenProvider;

import feature.fyi.lib.model.FYIItem;

import h3.SettingItems;

import java.util.List;

import ka.FYIConfiguration;

import oa.FYIConfigurationCreator;

/**
 * Helper class to create configuration classes for FYI
 */

public enum FYIConfigurationFactory implements FYIConfigurationCreator {
    /**
     * Single enum constant, used as a singleton creator.
     */
    INSTANCE;

    @Override
    public FYIConfiguration createFYIConfiguration(FYIConfiguration iConfiguration) {
        FYIConfigurationScreen fyiConfiguration = new FYIConfigurationScreen(iConfiguration.getFyi(), iConfiguration.cameFromDeepLink(), iConfiguration.autoClose(), iConfiguration.safeDisplayTitle());
        // The constructor does not take state or extras; without these two calls the new
        // configuration would lose them.
        fyiConfiguration.setState(iConfiguration.getState());
        fyiConfiguration.setExtras(iConfiguration.getExtras());
        return fyiConfiguration;
    }

    public static class FYIConfigurationScreen extends FYIConfiguration implements SettingScreenProvider.Configurable {
        public FYIConfigurationScreen(FYIItem fyi, boolean cameFromDeepLink, boolean autoClose, String safeDisplayTitle) {
            super(fyi, cameFromDeepLink, autoClose, safeDisplayTitle);
        }

        @Override
        public List getItems() {
            FYIItem item = getFyi();
            // The items are the item's description followed by its display title; getFyi must
            // return a non-null item.
            return SettingItems.create(item.getDescription(), item.getDisplayTitle());
        }

        @Override
        public SettingScreen getSettingScreen() {
            return SettingScreen.NOTIFICATION;
        }

        @Override
        public String description() {
            return getFyi().getDescription();
        }

        @Override
        public String title() {
            return getFyi().getDisplayTitle();
        }
    }
}
