package navigation;

import android.content.Context;
import android.content.Intent;

import atws.impact.options.ImpactOptionChainActivity;
import atws.shared.options.OptionsUtils;

/**
 * Builds the intents that start the app's screens from a request.
 */
public class IntentFactory {
    private static final IntentFactory s_instance = new IntentFactory();

    public static IntentFactory instance() {
        return s_instance;
    }

    /** The option chain of the request's contract. */
    public Intent optionChainIntent(Context context, OptionsUtils.ChainRequest request) {
        return ImpactOptionChainActivity.getStartActivityIntent(context, request);
    }
}
