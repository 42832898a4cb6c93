package atws.shared.activity.base;

import java.io.File;

import atws.app.TwsApp;

/**
 * Where the app keeps each user's files: a folder per user under the app's files.
 */
public final class UserStoragePaths {
    public static final String USERS_FOLDER = "users";

    private UserStoragePaths() {
    }

    public static String getUserStoragePath(String sanitizedUserName) {
        File root = new File(TwsApp.instance().getFilesDir(), USERS_FOLDER);
        return new File(root, sanitizedUserName).getAbsolutePath();
    }
}
