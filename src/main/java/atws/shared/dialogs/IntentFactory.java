/*
 * Builds an Intent from a Context; the holder exposes it through getIntentFactory.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {
    Intent createIntent(Context context);
}
