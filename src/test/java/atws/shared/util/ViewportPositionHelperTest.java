/*
 * Saves a ScrollView's vertical position through ViewportPositionHelper into both an Intent and a
 * Bundle. It then restores the position into a fresh view built the same way. The helper gets a
 * laid-out view from the scrollView factory and an Activity context from a LoginActivity that
 * Robolectric sets up.
 */
package atws.shared.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atws.activity.login.LoginActivity;

/** Utilities: a scroll view's position goes into the saved state or an intent and comes back from it. */
@RunWith(RobolectricTestRunner.class)
public class ViewportPositionHelperTest {

    /**
     * Builds a 400x500 viewport over content at least 5000 pixels tall and measures and lays it
     * out by hand, so that scrolling has a range: 5000 - 500 leaves 4500 pixels, enough for the
     * 1200 used below.
     */
    private static ScrollView scrollView(Activity activity) {
        ScrollView sv = new ScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setMinimumHeight(5000);
        sv.addView(content);
        sv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        sv.layout(0, 0, 400, 500);
        return sv;
    }

    @Test
    public void scrollPositionIsSavedAndRestored() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScrollView first = scrollView(activity);
        first.scrollTo(0, 1200);

        Intent intent = new Intent();
        new ViewportPositionHelper(first).saveViewportToIntent(intent);
        Bundle state = new Bundle();
        new ViewportPositionHelper(first).saveViewportState(state);
        assertEquals(1200, state.getInt("viewport_position_y"));

        ScrollView restored = scrollView(activity);
        // The restore reads the intent's extras, not the Bundle, so it proves the intent path; the
        // Bundle is only checked for its key and value.
        new ViewportPositionHelper(restored).restoreViewportState(intent.getExtras());
        assertEquals(1200, restored.getScrollY());
    }
}
