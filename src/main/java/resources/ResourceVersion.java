package resources;

/**
 * Version of the resource files bundled with the app; raise it when they change so that stored
 * copies from an older version get replaced.
 */
public class ResourceVersion {

    private static final int CURRENT = 1;

    public static int current() {
        return CURRENT;
    }
}
