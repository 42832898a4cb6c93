package text;

import resources.StringResources;

/**
 * Localized texts with a placeholder fallback.
 */
public final class Texts {
    private Texts() {
    }

    /**
     * The string resource's text, or the fallback when the resource has no text.
     */
    public static String get(int stringId, String fallback) {
        String s = StringResources.getString(stringId);
        return s == null || s.isEmpty() ? fallback : s;
    }
}
