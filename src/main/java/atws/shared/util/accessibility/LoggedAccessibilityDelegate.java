/*
 * Fills a view's accessibility node info the default way, then debug-logs it tagged with the
 * runtime subclass's name.
 */
package atws.shared.util.accessibility;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import utils.Logger2;

/**
 * Accessibility delegate that logs the node info it builds (debug log).
 */
public class LoggedAccessibilityDelegate extends AccessibilityDelegateCompat {

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // Runs first so the logged info holds everything the base delegate set.
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Skips building the log text when debug logging is off.
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(getClass().getSimpleName() + " node info: " + info);
        }
    }
}
