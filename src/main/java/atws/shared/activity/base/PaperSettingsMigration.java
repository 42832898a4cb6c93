package atws.shared.activity.base;

/**
 * Runs after the login of a user who applied for an account and logs in to the paper account:
 * the settings of the paper account go to the user's settings, then the login goes on (next).
 * This build keeps one settings store per user, so there is nothing to move and the login goes on
 * at once.
 */
public class PaperSettingsMigration {
    public PaperSettingsMigration(Runnable next) {
        if (next != null) {
            next.run();
        }
    }
}
