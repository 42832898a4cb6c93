/*
 * Builds two intents from a Context: a combo screen in a chosen startup mode, and another from a
 * number and four strings.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

import atws.shared.options.OptionsUtils;

public interface OptionsIntentFactory {
    Intent createComboIntent(Context context, OptionsUtils.ComboWebAppStartupMode comboWebAppStartupMode);

    Intent createIntent(Context context, int number, String first, String second, String third, String fourth);
}
