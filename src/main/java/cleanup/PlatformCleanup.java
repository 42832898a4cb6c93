package cleanup;

import java.io.File;

import utils.Logger2;

/**
 * Removes the files that a previous run of the app left in the temporary directory.
 */
public final class PlatformCleanup {
    /**
     * Prefix of the app's temporary files.
     */
    public static final String TEMP_PREFIX = "atws_";

    private PlatformCleanup() {
    }

    public static void clear() {
        File dir = new File(System.getProperty("java.io.tmpdir", "/tmp"));
        File[] files = dir.listFiles((d, name) -> name.startsWith(TEMP_PREFIX));
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.delete()) {
                Logger2.warning("PlatformCleanup: can't delete " + f);
            }
        }
    }
}
