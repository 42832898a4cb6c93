/*
 * Gives the user the home_page_config feature, logs in and calls the home screen's page config
 * click directly. After the main looper has run, the latest dialog must be a showing
 * ConfigMenuDialog, and some view in its tree must read "Customize Home".
 */
package atws.activity.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.app.TestSession;
import atws.shared.activity.configmenu.ConfigMenuDialog;
import standin.StandInServer;

/**
 * The home screen, as the async page host it is, opens its page configuration menu (dialog 82)
 * with the items of the home page fragment (Customize Home for a user allowed to configure it).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void pageConfigMenuShowsTheFragmentsItems() throws Exception {
        StandInServer server = TestSession.server();
        // Without this feature the user is not allowed to configure the home page, so the item
        // being checked would not be offered.
        server.user(TestSession.USER).features = "home_page_config";
        Activity home = TestSession.loginToHome();

        ((AsyncPageHost) home).onPageConfigMenuClick(null);
        // Runs the tasks the click posted to the main looper, so the menu dialog exists before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ConfigMenuDialog && menu.isShowing());
        assertTrue(hasText(menu.getWindow().getDecorView(), "Customize Home"));
    }

    /**
     * Depth-first search that stops at the first match; contentEquals compares the view's
     * CharSequence without converting it, and false means no view in the tree shows the text.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
