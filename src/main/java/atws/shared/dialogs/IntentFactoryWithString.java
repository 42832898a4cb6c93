/*
 * Builds an Intent from a Context plus one string; app navigation returns this type.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface IntentFactoryWithString {
    Intent createIntent(Context context, String value);
}
