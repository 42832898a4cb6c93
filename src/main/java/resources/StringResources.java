package resources;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import atws.app.TwsApp;

import branding.BrandingText;

/**
 * Looks up the app's resources (strings, colours, dimensions) by id through the application context.
 */
public class StringResources {

    private static Resources resources() {
        return TwsApp.instance().getResources();
    }

    public static String getString(int id) {
        return resources().getString(id);
    }

    /**
     * The string with the given id, its format specifiers filled with the arguments and its branding
     * placeholders (e.g. "${keyApp}") replaced by their texts.
     */
    public static String getString(int id, Object... args) {
        return BrandingText.resolve(resources().getString(id, args));
    }

    /**
     * The string with the given id, each of the given branding placeholders (e.g. "${mobileTws}")
     * replaced by its branded text.
     */
    /**
     * The string with the given id as HTML: its markers {0}, {1}, ... replaced by the given pieces
     * in order (e.g. the opening and closing tags around its title and paragraphs). Format
     * specifiers in the text are left for the caller.
     */
    public static String formatHtml(int id, String... pieces) {
        String text = getString(id);
        for (int i = 0; i < pieces.length; i++) {
            text = text.replace("{" + i + "}", pieces[i]);
        }
        return text;
    }

    public static String getStringWithPlaceholders(int id, String... placeholders) {
        String text = getString(id);
        for (String placeholder : placeholders) {
            text = BrandingText.replacePlaceholder(text, placeholder);
        }
        return text;
    }

    public static int getColor(int id) {
        return ResourcesCompat.getColor(resources(), id, TwsApp.instance().getTheme());
    }

    /**
     * The dimension in pixels, truncated to whole pixels.
     */
    public static int getDimension(int id) {
        return (int) resources().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return resources().getDimensionPixelSize(id);
    }

    public static int getInteger(int id) {
        return resources().getInteger(id);
    }
}
