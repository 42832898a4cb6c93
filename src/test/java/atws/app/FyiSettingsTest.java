package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.SettingsActivity;
import atws.shared.persistent.UserPersistentStorage;
import standin.FyiSettingsHandler;
import standin.StandInServer;

/**
 * The FYI settings, from the notification centre's settings icon: one row per
 * notification type of the stand-in's settings of the user; toggles go back to the server when the
 * page is left, and the push switch is stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FyiSettingsTest {

    @Test
    public void settingsIconShowsAndSavesTheUsersFyiSettings() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi";
        FyiSettingsHandler settings = new FyiSettingsHandler();
        settings.add(TestSession.USER, "DV", "Dividends", "Dividend announcements", false, true);
        // The Margin row is added with the opposite flags to Dividends; the asserts below expect
        // its switch checked but disabled.
        JSONObject margin = settings.add(TestSession.USER, "MC", "Margin", "Margin warnings", true, false);
        // The range's min of 0 and max of 50 are what the row's two range labels must show.
        settings.addRange(margin, "PCT", "Cushion %", 0, 50, 5, 0);

        Activity screen = openSettings(server, settings);
        ViewGroup rows = screen.findViewById(R.id.fyi_items_container);
        // Rows are built only after the settings reply arrives, so the test waits for exactly two
        // of them.
        assertTrue(TestSession.await(() -> rows.getChildCount() == 2, 10000));
        assertEquals("Dividends", ((TextView) rows.getChildAt(0).findViewById(R.id.fyi_row_title)).getText().toString());
        SwitchCompat dividends = rows.getChildAt(0).findViewById(R.id.fyi_row_switch);
        SwitchCompat marginSwitch = rows.getChildAt(1).findViewById(R.id.fyi_row_switch);
        assertFalse(dividends.isChecked());
        assertTrue(marginSwitch.isChecked());
        assertFalse(marginSwitch.isEnabled());
        assertEquals("0", ((TextView) rows.getChildAt(1).findViewById(R.id.fyi_range_min_label)).getText().toString());
        assertEquals("50", ((TextView) rows.getChildAt(1).findViewById(R.id.fyi_range_max_label)).getText().toString());

        // The tap goes to the row area, not the switch itself; the server later sees Dividends
        // turned on.
        rows.getChildAt(0).findViewById(R.id.fyi_row_area).performClick();
        SwitchCompat push = screen.findViewById(R.id.fyi_master_switch);
        assertTrue(push.isEnabled());
        push.performClick();
        // Whichever way the click flipped the push switch, the stored device value must match it.
        assertEquals(push.isChecked(), UserPersistentStorage.getInstance().isPushNotificationsEnabled());

        screen.finish();
        // Toggles reach the server only once the page is left, so the check below polls the
        // handler.
        TestSession.back();
        assertTrue(TestSession.await(() -> settings.setting(TestSession.USER, "DV").optBoolean("on"), 10000));
        // Margin was not touched, so it keeps its starting on value.
        assertTrue(settings.setting(TestSession.USER, "MC").optBoolean("on"));
    }

    /** Logs in, opens the notification centre from the nav menu and presses its settings icon. */
    static Activity openSettings(StandInServer server, FyiSettingsHandler settings) {
        server.user(TestSession.USER).features = "fyi";
        // The handler is registered before login so the settings request made after login is
        // answered.
        server.register(FyiSettingsHandler.TYPE, settings);
        // The notification permission is granted before the screens open, and the test later
        // asserts the push switch is enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity centre = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        centre.findViewById(R.id.configure).performClick();
        Activity screen = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(screen instanceof SettingsActivity);
        return screen;
    }
}
