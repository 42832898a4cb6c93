/*
 * Saves and restores the scroll state of one wrapped view. A ScrollControlListView is stored as a
 * single item position under "viewport_position", and a ScrollView as pixel offsets under
 * "viewport_position_x" and "viewport_position_y". Any other view type is skipped by the save and
 * restore methods. The save methods write to a Bundle or to Intent extras with the same keys, and
 * restoreViewportState reads them back from a Bundle.
 */
package atws.shared.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import atws.shared.ui.table.ScrollControlListView;

/**
 * Helper for saving and restoring positions of viewports.
 * It may be item position for ListViews or X & Y position for ScrollViews.
 * <p/>
 */
public class ViewportPositionHelper
{
    /**
     * The wrapped view; its runtime type picks the list branch or the scroll branch in the save
     * and restore methods.
     */
    public final View view;

    public ViewportPositionHelper(View view)
    {
        this.view = view;
    }

    public void restoreViewportState(final Bundle savedInstanceState)
    {
        if (savedInstanceState == null) {
            return;
        }


        // A missing key reads as 0, and 0 is also the top of the list, so only a non-zero position
        // is scrolled to; e.g. a saved 12 calls scrollToPosition(12).
        if (this.view instanceof ScrollControlListView) {
            int listPosition = savedInstanceState.getInt("viewport_position");
            if (listPosition != 0) {
                ((ScrollControlListView) this.view).scrollToPosition(listPosition);
            }
        } else if (this.view instanceof ScrollView) {
            ScrollView sv = (ScrollView) this.view;
            int x        = savedInstanceState.getInt("viewport_position_x");
            int y        = savedInstanceState.getInt("viewport_position_y");
            // Scrolls when either offset is non-zero, e.g. x=0, y=340 scrolls to (0, 340), while
            // (0, 0) leaves the view as it is.
            if (x != 0 || y != 0) {
                sv.scrollTo(x, y);
            }
        }
    }

    public void saveViewportToIntent(final Intent intent)
    {
        if (intent == null) {
            return;
        }

        if (this.view instanceof ScrollControlListView) {
            intent.putExtra("viewport_position", getViewportPosition());
        } else if (this.view instanceof ScrollView) {
            ScrollView sv = (ScrollView) this.view;
            int x        = sv.getScrollX();
            int y        = sv.getScrollY();
            intent.putExtra("viewport_position_x", x);
            intent.putExtra("viewport_position_y", y);
        }
    }

    public void saveViewportState(final Bundle savedInstanceState)
    {
        if (savedInstanceState == null) {
            return;
        }

        if (this.view instanceof ScrollControlListView) {
            savedInstanceState.putInt("viewport_position", getViewportPosition());
        } else if (this.view instanceof ScrollView) {
            ScrollView sv = (ScrollView) this.view;
            int x        = sv.getScrollX();
            int y        = sv.getScrollY();
            savedInstanceState.putInt("viewport_position_x", x);
            savedInstanceState.putInt("viewport_position_y", y);
        }
    }

    /**
     * Prefers the list's stored position and falls back to the first visible item. The cast makes
     * this valid only while view is a ScrollControlListView, which is the only case in which the
     * save methods call it.
     */
    public int getViewportPosition()
    {
        ScrollControlListView listView = (ScrollControlListView) this.view;
        Integer position                        = listView.getStoredPosition();
        if (position == null) {
            position = listView.getFirstVisiblePosition();
        }

        return position;
    }
}
