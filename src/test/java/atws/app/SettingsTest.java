package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.SettingsActivity;
import atws.activity.config.TradingSettingFragment;
import atws.shared.activity.config.SettingScreen;
import atws.shared.persistent.PersistentSettings2;

/**
 * After login the settings screen opens at the trading sub-screen; its FX switch is stored in the
 * app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void tradingSettingsStoreTheFxSwitch() throws Exception {
        TradingSettingFragment trading = openTradingSettings();
        TwoStatePreference fx = trading.findPreference("ALLOW_FX_PRECISE_ORDERS");
        assertFalse(PersistentSettings2.registry.getBoolean("ALLOW_FX_PRECISE_ORDERS"));
        fx.performClick();
        assertTrue(PersistentSettings2.registry.getBoolean("ALLOW_FX_PRECISE_ORDERS"));
    }

    /** Logs in and opens the settings at the trading sub-screen. */
    static TradingSettingFragment openTradingSettings() throws Exception {
        TestSession.server();
        Activity home = TestSession.loginToHome();
        SettingsActivity.startConfigurationActivityWithSubScreen(home, SettingScreen.TRADING);
        SettingsActivity settings = (SettingsActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        return (TradingSettingFragment) settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
