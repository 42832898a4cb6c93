package atws.shared.persistent;

import android.content.Context;

/**
 * Starts the device-wide and per-user stores in a process that has none yet (the push service).
 */
public final class PersistentStorage {
    private PersistentStorage() {
    }

    public static void initialize(Context context) {
        StorageInitializer.init(context);
    }
}
