package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.SettingsActivity;

/**
 * The nav menu's Settings opens the settings list, one row per sub-screen; a row opens
 * its sub-screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    @Test
    public void navMenuSettingsListsTheSubScreens() throws Exception {
        TestSession.server();
        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_settings);
        assertTrue(screen instanceof SettingsActivity);
        RecyclerView list = screen.findViewById(R.id.settings_list);
        // Rows exist only once the adapter's items are laid out, so the test polls up to 5 seconds
        // for exactly three children.
        assertTrue(TestSession.await(() -> list.getChildCount() == 3, 5000));
        assertEquals(screen.getString(R.string.I17_SECURITY_SETTINGS),
                ((TextView) list.getChildAt(1).findViewById(R.id.setting_title)).getText().toString());

        list.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent off the queue; only the intent is checked, and
        // no activity is built from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The same activity class shows each sub-screen, so this extra decides which one opens.
        assertEquals("security", next.getStringExtra("atws.configuration.settings_sub_screen"));
    }
}
