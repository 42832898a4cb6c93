package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.shared.fyi.TradePushAdvShowPoint;
import standin.FyiSettingsHandler;
import standin.StandInServer;

/**
 * The trade push promo sheet: the trades page offers it while the user's trade push
 * ("TP") setting is off; Enable leads to the disclaimer, and accepting it turns the setting on at
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePushPromoTest {

    @Test
    public void tradesPageOffersTradePushAndEnableTurnsItOn() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi,trade_push_adv";
        FyiSettingsHandler settings = new FyiSettingsHandler();
        settings.add(TestSession.USER, "TP", "Trade push", "Order fills", false, true);
        server.register(FyiSettingsHandler.TYPE, settings);

        FragmentActivity screen = (FragmentActivity) TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trades);
        assertTrue(TestSession.await(() -> sheet(screen) != null && sheet(screen).getView() != null, 10000));
        sheet(screen).requireView().findViewById(R.id.trade_push_adv_enable).performClick();
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSession.await(() -> settings.setting(TestSession.USER, "TP").optBoolean("on"), 10000));
        assertTrue(TestSession.await(() -> sheet(screen) == null, 5000));
        // Enable is no "Not now": the trades page offers it again while trade push is off
        assertTrue(!TradePushAdvShowPoint.TRADES.isShown());
    }

    static Fragment sheet(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("TradePushAdvBottomSheetFragment");
    }
}
