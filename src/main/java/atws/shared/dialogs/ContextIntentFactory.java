/*
 * Builds an Intent from a Context; the holder exposes it as dialog navigation.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface ContextIntentFactory {
    Intent createIntent(Context context);
}
