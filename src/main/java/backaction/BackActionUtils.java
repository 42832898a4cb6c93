package backaction;

import org.json.JSONObject;

/**
 * Helpers for the back actions that web apps send.
 */
public final class BackActionUtils {
    private BackActionUtils() {
    }

    /** Whether the back action asks the user to confirm before leaving (its "confirm" flag). */
    public static boolean isConfirmationRequired(JSONObject actionJson) {
        return actionJson != null && actionJson.optBoolean("confirm");
    }
}
