/*
 * Builds an Intent from a Context; ExtendedIntentFactory extends this type.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface SimpleIntentFactory {
    Intent createIntent(Context context);
}
