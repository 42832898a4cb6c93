package atws.shared.app;

import android.os.Build;
import atws.shared.persistent.PersistentSettings2;

/**
 * Build and run configuration of the app.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Debug mode: the DEBUG setting is on. */
    public static boolean isDebug() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.getBoolean("DEBUG", false);
    }

    /** The platform key store (AES keys kept by the device) exists from Android 6. */
    public static boolean isKeyStoreSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
