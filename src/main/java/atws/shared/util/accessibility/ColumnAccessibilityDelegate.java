/*
 * Accessibility delegate that keeps the parent's node setup and then gives the host the localized
 * column role description, so the host is announced as a column.
 */
package atws.shared.util.accessibility;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import res.StringIds;

import resources.StringResources;

public class ColumnAccessibilityDelegate extends LoggedAccessibilityDelegate
{

    /**
     * Announces the view with the column role description.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        // Runs first so that the role description set below is applied after the parent's setup.
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setRoleDescription(StringResources.getString(StringIds.COLUMN_ROLE));
    }
}
