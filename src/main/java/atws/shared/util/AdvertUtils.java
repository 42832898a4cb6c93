package atws.shared.util;

import android.os.Bundle;

import fyi.FyiMessage;

/**
 * Keeps the advert of a page in the page's arguments: saveAdvert stores it, saveAdvertError drops
 * it, getAdvertInfo reads it (null when there is none).
 */
public final class AdvertUtils {
    private static final String ADVERT_ID = "atws.advert.id";
    private static final String ADVERT_TITLE = "atws.advert.title";
    private static final String ADVERT_ENABLED = "atws.advert.enabled";

    private AdvertUtils() {
    }

    /** The advert to show: its title and whether what it offers is on (null: not known). */
    public static class AdvertInfo {
        private final String m_title;
        private final Boolean m_enabled;

        AdvertInfo(String title, Boolean enabled) {
            m_title = title;
            m_enabled = enabled;
        }

        public String getTitle() {
            return m_title;
        }

        public Boolean getEnabled() {
            return m_enabled;
        }
    }

    public static void saveAdvert(Bundle bundle, String advertId, String title) {
        if (bundle != null) {
            bundle.putString(ADVERT_ID, advertId);
            bundle.putString(ADVERT_TITLE, title);
        }
    }

    /** The service gave an error: the page shows no advert. */
    public static void saveAdvertError(Bundle bundle, FyiMessage message) {
        if (bundle != null) {
            bundle.remove(ADVERT_ID);
            bundle.remove(ADVERT_TITLE);
            bundle.remove(ADVERT_ENABLED);
        }
    }

    public static AdvertInfo getAdvertInfo(Bundle bundle) {
        if (bundle == null || bundle.getString(ADVERT_ID) == null) {
            return null;
        }
        return new AdvertInfo(bundle.getString(ADVERT_TITLE), bundle.containsKey(ADVERT_ENABLED) ? bundle.getBoolean(ADVERT_ENABLED) : null);
    }
}
