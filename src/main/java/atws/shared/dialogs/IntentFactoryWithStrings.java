/*
 * Builds an Intent from a Context plus two strings; dashboard navigation returns this type.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface IntentFactoryWithStrings {
    Intent createIntent(Context context, String first, String second);
}
