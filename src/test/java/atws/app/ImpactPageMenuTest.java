/*
 * Checks the page menu in the Impact build. The user logs in and opens the scanners screen as
 * ATWS. The app type is then set to IMPACT and the three-dot view, found by its tag, is clicked.
 * The newest dialog must be a showing PageConfigBottomSheet with the manage scanners and new
 * advanced scanner items, and clicking the latter's row must start SelectInstrumentActivity. ATWS
 * is restored in finally.
 */
package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.configmenu.PageConfigBottomSheet;
import atws.activity.scanners.SelectInstrumentActivity;
import atws.shared.ui.component.VerticalEllipsisForConfig;
import control.AppType;

/**
 * In the Impact build the three-dot button opens the screen's page menu as a bottom
 * sheet with the screen's items; a row runs its item.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactPageMenuTest {

    @Test
    public void threeDotButtonOpensTheMenuAsABottomSheet() throws Exception {
        TestSession.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity scanners = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_scanners);
        // The condition is never true, so this only waits half a second for the screen to settle
        // before the app type changes.
        TestSession.await(() -> false, 500);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            scanners.getWindow().getDecorView().findViewWithTag(VerticalEllipsisForConfig.TAG).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            // ShadowDialog returns the newest dialog, so this confirms that the click itself
            // showed the bottom sheet.
            assertTrue(menu instanceof PageConfigBottomSheet && menu.isShowing());
            ViewGroup items = menu.findViewById(R.id.page_items_container);
            assertNotNull(PageConfigMenuTest.find(items, app.getString(R.string.MANAGE_SCANNERS)));
            View row = PageConfigMenuTest.find(items, app.getString(R.string.NEW_ADVANCED_SCANNER));
            // The view found by its label sits inside the row. The loop climbs through the parents
            // until item_container, the view that is clicked.
            while (row.getId() != R.id.item_container) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(SelectInstrumentActivity.class.getName().equals(next.getComponent().getClassName()));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
