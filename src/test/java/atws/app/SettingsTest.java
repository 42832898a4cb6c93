/*
 * Logs in, opens Settings from the nav menu, and taps the first row to start the trading
 * sub-screen. openTradingSettings then takes the TradingSettingFragment from the nav host
 * container. The test taps the FX precise-orders switch and checks that the boolean stored in
 * PersistentSettings2's registry goes from false to true. openTradingSettings is public and
 * static, so other tests can reuse the same path.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.SettingsActivity;
import atws.activity.config.TradingSettingFragment;
import atws.shared.persistent.PersistentSettings2;

/**
 * After login the nav menu's Settings list opens the trading sub-screen; its FX switch is stored in
 * the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void tradingSettingsStoreTheFxSwitch() throws Exception {
        TradingSettingFragment trading = openTradingSettings();
        TwoStatePreference fx = trading.findPreference("ALLOW_FX_PRECISE_ORDERS");
        // The flag must start false, so the single click below is what writes true through the
        // preference into the registry.
        assertFalse(PersistentSettings2.registry.getBoolean("ALLOW_FX_PRECISE_ORDERS"));
        fx.performClick();
        assertTrue(PersistentSettings2.registry.getBoolean("ALLOW_FX_PRECISE_ORDERS"));
    }

    /** Logs in and opens the trading sub-screen from the nav menu's Settings list. */
    public static TradingSettingFragment openTradingSettings() throws Exception {
        TestSession.server();
        RecyclerView rows = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_settings).findViewById(R.id.settings_list);
        // The rows appear only after layout; three are expected, as SettingsListTest also checks.
        assertTrue(TestSession.await(() -> rows.getChildCount() == 3, 5000));
        // Row 0 starts the trading sub-screen; row 1 is security.
        rows.getChildAt(0).performClick();
        SettingsActivity settings = (SettingsActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        // The sub-screen is the fragment in the nav_host_fragment container; the cast throws if
        // another fragment is shown there.
        return (TradingSettingFragment) settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
