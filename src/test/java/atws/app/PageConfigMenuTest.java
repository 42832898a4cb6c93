/*
 * Drives the app through Robolectric from login to the scanners screen, finds the toolbar's config
 * button by its tag, clicks it and inspects the dialog that ShadowDialog reports last. The
 * recursive find helper searches the dialog's view tree for a TextView by its text. The test then
 * climbs from that label to its enclosing item_container, because the row, not the label, takes
 * the click. Success is judged by the activity that Robolectric records as started next.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.scanners.SelectInstrumentActivity;
import atws.shared.activity.configmenu.ConfigMenuDialog;
import atws.shared.ui.component.VerticalEllipsisForConfig;

/**
 * The toolbar's three-dot button opens the screen's page configuration menu (dialog 82) with the
 * screen's items; a row runs its item.
 */
@RunWith(RobolectricTestRunner.class)
public class PageConfigMenuTest {

    @Test
    public void threeDotButtonOpensTheScreensMenu() throws Exception {
        TestSession.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity scanners = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_scanners);
        // The condition is never true, so this call only pauses for its timeout, giving the screen
        // time to build its toolbar before the button is looked up.
        TestSession.await(() -> false, 500);
        View threeDot = scanners.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG);
        assertNotNull(threeDot);
        assertEquals(View.VISIBLE, threeDot.getVisibility());
        threeDot.performClick();

        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ConfigMenuDialog && menu.isShowing());
        ViewGroup items = (ViewGroup) menu.getWindow().getDecorView();
        assertNotNull(find(items, app.getString(R.string.MANAGE_SCANNERS)));
        View row = find(items, app.getString(R.string.NEW_ADVANCED_SCANNER));
        // The click listener sits on the row container, so the loop walks up the parents from the
        // found label until it reaches the view with that id.
        while (row.getId() != R.id.item_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectInstrumentActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given
     * string; returns null when nothing matches. contentEquals compares by characters, so styled
     * text from getText still matches a plain String.
     */
    static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                TextView found = find((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
