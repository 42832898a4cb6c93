/*
 * Checks that ActivityDialogs follows the activity lifecycle: the created login screen is reported
 * as current, and nothing is reported after it is destroyed. It also checks that createDialog
 * builds dialog 76 from the message last passed to an ActivityHolder and returns null for id 77.
 */
package atws.shared.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import atws.activity.login.LoginActivity;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

/** The screen in front is tracked, and numbered dialog 76 shows the shared message. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDialogsTest {

    @Test
    public void tracksScreenInFrontAndBuildsMessageDialog76() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        assertSame(activity, ActivityDialogs.getCurrentActivity());
        assertEquals(LoginActivity.class, ActivityDialogs.getCurrentClass());

        // The message is stored through a holder with an arbitrary subscription key, and dialog 76
        // reads it back, so this call must come first.
        new ActivityHolder(new BaseSubscription.SubscriptionKey("halt"), false).showMessage("Orders are halted");
        // ActivityDialogs is created here as an empty anonymous subclass.
        Dialog dialog = new ActivityDialogs() { }.createDialog(76, null, activity);
        dialog.show();
        // The text is looked up under the platform message id after the dialog has been shown.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Orders are halted", message.getText().toString());
        assertNull(new ActivityDialogs() { }.createDialog(77, null, activity));

        // Driving the controller through destroy clears the tracked screen.
        controller.pause().stop().destroy();
        assertNull(ActivityDialogs.getCurrentActivity());
    }
}
