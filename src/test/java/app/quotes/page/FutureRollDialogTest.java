package app.quotes.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import futroll.FutRollManager;
import standin.FutRollHandler;
import standin.StandInServer;

/** The server's future-roll prompts show as dialog 60 one after another; each confirmation goes back to the server. */
@RunWith(RobolectricTestRunner.class)
public class FutureRollDialogTest {

    @Test
    public void rollPromptsShowOneAfterAnother() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("f1", "ES", "FUT", "CME", "USD", "ES Mar27");
        server.addContract("f2", "ES", "FUT", "CME", "USD", "ES Jun27");
        server.addContract("g1", "GC", "FUT", "COMEX", "USD", "GC Feb27");
        server.addContract("g2", "GC", "FUT", "COMEX", "USD", "GC Apr27");
        FutRollHandler rolls = new FutRollHandler();
        server.register(FutRollHandler.TYPE, rolls);
        TestSession.loginToHome();
        // offer returns the roll's id, which rolled() later lists once the dialog's OK has been
        // sent back.
        String first = rolls.offer(server, TestSession.USER, "f1", "f2", null);
        String second = rolls.offer(server, TestSession.USER, "g1", "g2", null);

        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof FutureRollDialog, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // find is used as an assertion here: it throws when no view shows the text.
        find(dialog.getWindow().getDecorView(), "Roll ES ES Mar27 to ES Jun27?");
        find(dialog.getWindow().getDecorView(), "OK").performClick();
        // Both conditions are needed: the first confirmation reached the server, and the latest
        // dialog is no longer the first one.
        assertTrue(TestSession.await(() -> rolls.rolled().equals(List.of(first)) && ShadowDialog.getLatestDialog() != dialog, 10000));

        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, next);
        find(next.getWindow().getDecorView(), "Roll GC GC Feb27 to GC Apr27?");
        find(next.getWindow().getDecorView(), "OK").performClick();
        assertTrue(TestSession.await(() -> rolls.rolled().equals(List.of(first, second)), 10000));
        assertEquals(null, FutRollManager.instance().getPrompt());
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given text
     * exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            try {
                // A child subtree without the text throws, and catching that lets the search go on
                // to the next sibling.
                return find(((ViewGroup) view).getChildAt(i), text);
            } catch (AssertionError e) {
                // not in this child
            }
        }
        // Reached for a view that is not a match and has no matching child, so the caller's catch
        // tries the next branch.
        throw new AssertionError("no view showing " + text);
    }
}
