package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.lorvavia.enableuser.LorvaViaEnableUserActivity;

/**
 * The security settings' two-factor panel: from the nav menu's Settings, the Security row
 * opens the security sub-screen; for a user whose session has the key app ("lorvavia") and no
 * key on this device, the panel offers to activate it and its button opens the enable-user screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    @Test
    public void twoFactorPanelOffersToActivateTheKey() throws Exception {
        TestSession.server().user(TestSession.USER).features = "lorvavia";
        Application app = RuntimeEnvironment.getApplication();
        Activity list = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_settings);
        RecyclerView rows = list.findViewById(R.id.settings_list);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 3, 5000));
        rows.getChildAt(1).performClick();
        Activity security = TestSession.startNext(app);

        TextView primary = security.findViewById(R.id.primaryActionButton);
        assertEquals(security.getString(R.string.I17_ACTIVATE), primary.getText().toString());
        primary.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LorvaViaEnableUserActivity.class.getName(), next.getComponent().getClassName());
    }
}
