package z6;

import resources.StringResources;

/**
 * The app's string and dimension resources by id.
 */
public class AppResources {

    public static String string(int id) {
        return StringResources.getString(id);
    }

    /**
     * The string with the given id, its format specifiers filled with the arguments.
     */
    public static String format(int id, Object... args) {
        return StringResources.getString(id, args);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int dimension(int id) {
        return StringResources.getDimension(id);
    }
}
