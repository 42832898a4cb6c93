/*
 * Privacy mode counts as active only for activities that implement PrivacyModeProvider and return
 * true from privacyMode().
 */
package atws.shared.util;

import android.app.Activity;

import atws.shared.ui.component.PrivacyModeProvider;

public abstract class PrivacyModeUtil {

    public static boolean isPrivacyModeActive(Activity activity) {
        return activity instanceof PrivacyModeProvider && ((PrivacyModeProvider)activity).privacyMode();
    }
}
