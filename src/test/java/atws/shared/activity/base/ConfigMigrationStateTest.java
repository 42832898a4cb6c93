/*
 * Checks that after a live login the live user's stored settings are copied into the paired paper
 * user's settings when those are empty. The test sets the paired name on the login request, writes
 * one live setting, clears the paper file, builds ConfigMigrationState, and then reads the paper
 * file back.
 */
package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.app.TestSession;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.UserPersistentStorage;
import utils.TextUtils2;

/** After a live (prod) login, the live user's settings are copied to the empty settings of its paper user. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMigrationStateTest {

    /**
     * Opens the same preferences file that UserPersistentStorage keys by the sanitized user name.
     */
    private static SharedPreferences prefs(String user) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(UserPersistentStorage.storageKey(TextUtils2.sanitizeName(user)), Context.MODE_PRIVATE);
    }

    @Test
    public void liveSettingsAreCopiedToEmptyPaperSettings() throws Exception {
        TestSession.server();
        TestSession.loginToHome();
        // Sets the paper user name that the migration copies into.
        NavigationHolder.getSessionController().getLoginContext().getLoginRequest().setPairedUserName("trader1paper");
        prefs(TestSession.USER).edit().putString("QUOTES_SORT_ORDER", "SYMBOL_ASC").commit();
        // Clearing gives the empty paper settings case under test.
        prefs("trader1paper").edit().clear().commit();

        // The flag is an array so the lambda can set it. Asserting right after construction
        // requires the callback to run within the constructor.
        final boolean[] done = new boolean[1];
        new ConfigMigrationState(() -> done[0] = true);
        assertTrue(done[0]);
        assertEquals("SYMBOL_ASC", prefs("trader1paper").getString("QUOTES_SORT_ORDER", null));
    }
}
