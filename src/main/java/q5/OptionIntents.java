package q5;

import android.content.Context;
import android.content.Intent;

import atws.activity.combo.OptionChainActivity;

/**
 * Intents of the option screens.
 */
public final class OptionIntents {
    private OptionIntents() {
    }

    /**
     * Opens the option chain.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, OptionChainActivity.class);
    }
}
