package intents;

import android.content.Intent;

/**
 * Checks on the intents that start the app.
 */
public final class IntentUtils {
    /**
     * The extra that marks a start for the demo (paper) account.
     */
    public static final String EXTRA_DEMO = "atws.intent.demo";

    private IntentUtils() {
    }

    public static boolean isDemoIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_DEMO, false);
    }
}
