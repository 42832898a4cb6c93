/*
 * Builds four intents from a Context: the impact lens and fin lens screens, and the settings
 * screen of each.
 */
package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

public interface IntentFactoryQuad {
    Intent createImpactLensIntent(Context context);

    Intent createImpactLensSettingsIntent(Context context);

    Intent createFinLensIntent(Context context);

    Intent createFinLensSettingsIntent(Context context);
}
