/*
 * Checks the state shown when the contact-us form can't be loaded. Without a screen, the state
 * removes itself at once. Activated and then cancelled, it leaves the holder empty and counts as
 * done. Its error dialog shows the reason passed in the arguments.
 */
package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atws.activity.login.LoginActivity;

/**
 * When the contact-us form can't be loaded the loading state ends (without a screen the
 * error is dropped), and dialog 135 shows the reason it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsErrorStateTest {

    @Test
    public void failedFormLoadEndsStateAndErrorDialogShowsReason() {
        // This holder has no activity, which is the case where the error is dropped.
        ActivityHolder holder = new ActivityHolder(BaseSubscription.SubscriptionKey.NONE, false);
        ContactUsErrorState state = new ContactUsErrorState(holder, "Order rejected");
        // With no screen, starting the state ends it at once, so nothing stays on the holder.
        state.start();
        assertNull(holder.topState());

        ContactUsErrorState cancelled = new ContactUsErrorState(holder);
        // Activating puts the state on top of the holder; cancelling takes it off again.
        cancelled.activate();
        assertSame(cancelled, holder.topState());
        cancelled.cancel();
        assertNull(holder.topState());
        assertEquals(true, ContactUsErrorState.isDone(cancelled));

        // A real activity is needed as the dialog's context.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Bundle args = new Bundle();
        // The reason travels under the key "contact.us.error".
        args.putString("contact.us.error", "request not sent: no session");
        Dialog dialog = ContactUsErrorState.createErrorDialog(activity, args);
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("request not sent: no session", message.getText().toString());
    }
}
