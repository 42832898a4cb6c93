package utils;

import atws.shared.app.BaseClient;

/**
 * The identity of the user of the current session.
 */
public final class UserIdentity {
    private UserIdentity() {
    }

    /**
     * The id of the logged-in user; null when no user session is known.
     */
    public static String currentUserId() {
        BaseClient client = BaseClient.getInstance();
        return client == null ? null : client.getUserId();
    }
}
