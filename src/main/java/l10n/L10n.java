package l10n;

import resources.StringResources;

/**
 * Localized texts of the app by string resource id.
 */
public class L10n {

    public static String getString(int id) {
        return StringResources.getString(id);
    }

    /**
     * The string with the given id, its format specifiers filled with the arguments.
     */
    public static String format(int id, Object... args) {
        return StringResources.getString(id, args);
    }
}
