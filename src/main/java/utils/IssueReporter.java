package utils;

/**
 * The "report an issue" entry of the home page: offered in debug builds and when debug is on.
 */
public final class IssueReporter {
    private IssueReporter() {
    }

    public static boolean isEnabled() {
        return AppSettings.getInstance().isDebugEnabled();
    }
}
