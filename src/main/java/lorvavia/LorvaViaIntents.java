package lorvavia;

import android.app.Activity;
import android.content.Intent;

/**
 * Intents of the LorvaVia (authentication key) flow: the challenge screen for a token, and the
 * landing preparation of a login activity.
 */
public final class LorvaViaIntents {
    public static final String ACTION_CHALLENGE = "atws.lorvavia.CHALLENGE";
    public static final String EXTRA_TOKEN_TYPE = "atws.lorvavia.token_type";
    public static final String EXTRA_MULTIPLE_TOKENS = "atws.lorvavia.multiple_tokens";
    public static final String EXTRA_USER = "atws.lorvavia.user";
    public static final String EXTRA_AUTH_REQUIRED = "atws.lorvavia.auth_required";
    public static final String EXTRA_LANDING = "atws.lorvavia.landing";

    private LorvaViaIntents() {
    }

    /**
     * The challenge for the user's token, handled inside this app.
     */
    public static Intent challengeIntent(String tokenType, boolean hasMultipleTokens, String user, boolean authRequired,
            Activity activity) {
        Intent intent = new Intent(ACTION_CHALLENGE);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_TOKEN_TYPE, tokenType);
        intent.putExtra(EXTRA_MULTIPLE_TOKENS, hasMultipleTokens);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_AUTH_REQUIRED, authRequired);
        return intent;
    }

    /**
     * Marks the activity's intent as shown for the landing page.
     */
    public static void prepareLanding(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra(EXTRA_LANDING, true);
        }
    }
}
