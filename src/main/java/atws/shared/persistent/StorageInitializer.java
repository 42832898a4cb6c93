package atws.shared.persistent;

import android.content.Context;

/**
 * Prepares the app's storage at the platform start: the global settings are read before anything
 * uses them, then the device-wide store is created and set.
 */
public final class StorageInitializer {

    private StorageInitializer() {
    }

    public static void init(Context context) {
        PersistentSettings2.initialize(context);
        // The device-wide store: read by LoginClient, the web apps and the feature intros through
        // SharedPersistentStorage.getInstance() from here on.
        SharedPersistentStorage.setInstance(new TwsSharedPersistentStorage(context));
    }
}
