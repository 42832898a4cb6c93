package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.AppType;

/**
 * Impact trade launchpad: in the Impact app the nav menu's launchpad opens the sheet
 * (ImpactTradeLaunchpadBottomSheet on ImpactTradeLaunchpadSubscription) whose rows
 * (RecentTradeLaunchpadAdapter) are the recent instruments, with their last prices from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactTradeLaunchpadTest {

    @Test
    public void sheetShowsTheRecentInstruments() throws Exception {
        TradeLaunchpadTest.server();
        TradeLaunchpadRecentTest.withRecentMsft();
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity home = TestSession.loginToHome();
            home.findViewById(R.id.nav_menu_trade_launchpad).performClick();
            assertTrue(TestSession.await(() -> "MSFT".equals(rowText(home, R.id.symbol))
                    && "400.00".equals(rowText(home, R.id.last_price_text)), 20000));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    /** The text of the view with the id in the sheet's first row; null while there is none. */
    private static String rowText(Activity home, int id) {
        Fragment sheet = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("trade_launchpad");
        RecyclerView list = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.trade_launchpad_list);
        View row = list == null || list.getChildCount() != 1 ? null : list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
