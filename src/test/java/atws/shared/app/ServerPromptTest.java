/*
 * Registers a PromptHandler on the test server, logs in to the home screen, and asks two
 * ORDER_TIME prompts, each with the options Now and Later and an option-values entry for Later.
 * Each prompt's sequence is the first returned id with the "prompt" prefix removed, and it must
 * come back in the answers as account:seq:option. The first round presses Now and the dialog
 * closes. The second presses Later, which keeps the dialog open with an order-time field whose
 * submit adds the parsed time in milliseconds.
 */
package atws.shared.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.app.TestSession;
import dialogs.OrderDialogBase;
import standin.PromptHandler;
import standin.StandInServer;

/** A server prompt of another type than FUT_ROLL shows as dialog 145 with its options; the option pressed (with the order time it opens) goes back. */
@RunWith(RobolectricTestRunner.class)
public class ServerPromptTest {

    @Test
    public void pressedOptionGoesBackToTheServer() throws Exception {
        StandInServer server = TestSession.server();
        PromptHandler prompts = new PromptHandler();
        server.register(PromptHandler.TYPE, prompts);
        TestSession.loginToHome();
        String seq = prompts.ask(server, TestSession.USER, "ORDER_TIME", "Release the held orders?", "Later=6132,1", "Now", "Later")
                .get(0).substring("prompt".length());

        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof OrderDialogBase
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(145, ((OrderDialogBase) dialog).getDialogId());
        // The message shown is the prompt text followed by the account in parentheses.
        find(dialog.getWindow().getDecorView(), "Release the held orders? (" + TestSession.ACCOUNT + ")");
        find(dialog.getWindow().getDecorView(), "Later");
        find(dialog.getWindow().getDecorView(), "Now").performClick();
        // equals on a one-element list means the answer must arrive exactly once.
        assertTrue(TestSession.await(() -> prompts.answers().equals(List.of(TestSession.ACCOUNT + ":" + seq + ":Now")), 10000));
        assertTrue(TestSession.await(() -> !dialog.isShowing(), 10000));

        // an option listed in the option values opens the order-time field; its submit sends the option with the time
        String seq2 = prompts.ask(server, TestSession.USER, "ORDER_TIME", "Release?", "Later=6132,1", "Now", "Later")
                .get(0).substring("prompt".length());
        // Requires a dialog other than the first, so that the closing earlier dialog is not taken
        // for the new prompt.
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog next = ShadowDialog.getLatestDialog();
        find(next.getWindow().getDecorView(), "Later").performClick();
        assertTrue(next.isShowing());
        find(next.getWindow().getDecorView(), "Order time");
        ((TextView) next.findViewById(atws.app.R.id.date_label)).setText("20270115-10:30:00");
        next.findViewById(atws.app.R.id.order_time_submit).performClick();
        // SimpleDateFormat parses in the default time zone, so the expected milliseconds match
        // only if the dialog reads the label the same way.
        long ms = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss").parse("20270115-10:30:00").getTime();
        assertTrue(TestSession.await(() -> prompts.answers().equals(
                List.of(TestSession.ACCOUNT + ":" + seq + ":Now", TestSession.ACCOUNT + ":" + seq2 + ":Later:6132=" + ms)), 10000));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly. A
     * miss in one child shows up as an AssertionError and is swallowed so the search goes on. Only
     * a miss across the whole tree reaches the caller.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            try {
                return find(((ViewGroup) view).getChildAt(i), text);
            } catch (AssertionError e) {
                // not in this child
            }
        }
        throw new AssertionError("no view showing " + text);
    }
}
