/*
 * Checks the program's start path. The Robolectric application must be TwsApp, the navigation
 * holder must be the platform bridge, and the package's launch intent must name StartupActivity.
 * Building that activity must start LoginActivity. The login screen built from that intent must
 * show visible user name and password fields and have a login button.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.TwsPlatformBridge;
import atws.activity.image.StartupActivity;
import atws.activity.login.LoginActivity;
import atws.shared.dialogs.NavigationHolder;

/** The program's start: TwsApp and the manifest's launcher bring up the login screen with its fields. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginScreenWithUserNameAndPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TwsApp);
        // This must hold as soon as the application exists, before any activity has been created.
        assertTrue(NavigationHolder.instance() instanceof TwsPlatformBridge);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume; StartupActivity starts the login within that
        // lifecycle, so the intent is queued by the next line.
        Robolectric.buildActivity(StartupActivity.class, launch).setup();

        // getNextStartedActivity removes the intent, and the login is built from that same intent,
        // so whatever extras it carries reach the screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        assertNotNull(user);
        assertNotNull(password);
        // The fields must also be VISIBLE, not just present in the layout.
        assertEquals(View.VISIBLE, user.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertNotNull(login.findViewById(R.id.login_button));
    }
}
