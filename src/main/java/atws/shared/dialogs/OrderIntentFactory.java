/*
 * Builds an order Intent from a Context, five strings, an Integer and a string array.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface OrderIntentFactory {
    Intent createIntent(Context context, String first, Integer number, String second, String[] values, String third, String fourth, String fifth);
}
