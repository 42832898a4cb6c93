package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import control.AppType;
import impact.promo.ImpactPromoBottomSheet;
import standin.StandInServer;

/**
 * The Impact promo sheet: the options button of the v3 contract screen, for a user whom the server gave no
 * options permission, shows the promo sheet with the options request page of the server's IMPACT_LENS link, also
 * after the screen is made again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactPromoTest {

    @Test
    public void optionsWithoutPermissionShowThePromo() throws Exception {
        OptionChainTest.chainOfAapl();
        StandInServer.instance().addLink("IMPACT_LENS", "lens1", "http://127.0.0.1:1/lens", "Lens");
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            FragmentActivity details = (FragmentActivity) ImpactContractDetailsTest.pickAaplInSearch(StandInServer.instance(), "type_ahead,options_trading");
            View options = details.findViewById(R.id.btn_options);
            assertTrue(TestSession.await(() -> options.getVisibility() == View.VISIBLE, 20000));
            options.performClick();
            assertTrue(TestSession.await(() -> page(details) != null && page(details).webView() != null && String.valueOf(
                    shadowOf(page(details).webView()).getLastLoadedUrl()).startsWith("http://127.0.0.1:1/lens/options/request"), 20000));

            // turning the device makes the screen again: the sheet comes back with its page
            FragmentActivity turned = (FragmentActivity) TestSession.recreate();
            assertTrue(TestSession.await(() -> page(turned) != null && page(turned).getView() != null && page(turned).getView().getParent() != null, 20000));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }

    private static ImpactPromoBottomSheet.PromoWebAppFragment page(FragmentActivity details) {
        Fragment sheet = details.getSupportFragmentManager().findFragmentByTag(ImpactPromoBottomSheet.TAG);
        return sheet == null || !sheet.isAdded() || sheet.getChildFragmentManager().getFragments().isEmpty() ? null
                : (ImpactPromoBottomSheet.PromoWebAppFragment) sheet.getChildFragmentManager().getFragments().get(0);
    }
}
