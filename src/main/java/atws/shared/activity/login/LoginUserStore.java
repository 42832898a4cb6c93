package atws.shared.activity.login;

import atws.shared.persistent.PersistentSettings2;

/**
 * The user that logs in (or last logged in) on this device.
 */
public final class LoginUserStore {
    private LoginUserStore() {
    }

    public static String currentUser() {
        return PersistentSettings2.registry.lastUser();
    }
}
