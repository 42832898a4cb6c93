package atws.shared.activity.login;

import android.content.res.Resources;
import android.util.Pair;
import java.util.Locale;

/**
 * The locale texts and dates are shown in: the device's.
 */
public final class LocaleProvider {
    private LocaleProvider() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The language code of the locale (e.g. "en").
     */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    /** Whether the user chose large text (a font scale above 1.3): long labels get their short forms. */
    /** The app's languages: the specific one (language and country, as "en_US") and the generic one ("en"). */
    public static Pair<String, String> getLanguages() {
        return new Pair<>(getLocale().toString(), getLanguage());
    }

    public static boolean isLargeText() {
        return Resources.getSystem().getConfiguration().fontScale > 1.3f;
    }

    /** The language and the country of the locale (e.g. "en", "US"). */
    public static Pair<String, String> currentLocale() {
        return new Pair<>(getLocale().getLanguage(), getLocale().getCountry());
    }
}
