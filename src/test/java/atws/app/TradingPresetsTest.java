/*
 * Opens the trading settings through SettingsTest.openTradingSettings() and clicks the
 * TRADING_SETTINGS preference. It checks that this starts TradingSettingsActivity, whose web view
 * loads the settings page from the app's bundled assets.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.SettingsActivity;
import atws.activity.config.TradingSettingFragment;
import atws.activity.trades.TradingSettingsActivity;
import atws.shared.activity.config.SettingScreen;

/**
 * Trading presets: Settings, trading, "Trading presets" opens the presets web page
 * (TradingSettingsActivity, its subscription's settings.html).
 */
@RunWith(RobolectricTestRunner.class)
public class TradingPresetsTest {

    @Test
    public void presetsPageFromTheSettings() throws Exception {
        TradingSettingFragment trading = SettingsTest.openTradingSettings();
        trading.findPreference("TRADING_SETTINGS").performClick();
        // Only peeks, leaving the queued intent for TestSession.startNext to launch on the next
        // line.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        TradingSettingsActivity presets = (TradingSettingsActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        WebView webView = presets.fragment().webView();
        // The web view loads asynchronously, so the URL is polled before it is compared.
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals("file:///android_asset/webapps/settings.html", shadowOf(webView).getLastLoadedUrl());
    }
}
