/*
 * Logs in through the form and waits until both the controller and a server session report logged
 * in. It then queues a toast on a new AsyncToastHandler bound to the client's app host. The test
 * passes when some TextView under the current activity's decor view shows exactly that text within
 * five seconds.
 */
package atws.shared.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asyncui.AsyncToast;
import atws.app.TestSession;
import control.AppController;
import standin.StandInServer;

/** A toast from the server waits for a page and is shown there as a snackbar once logged in. */
@RunWith(RobolectricTestRunner.class)
public class AsyncToastHandlerTest {

    @Test
    public void queuedToastShowsOnCurrentPage() throws Exception {
        StandInServer server = TestSession.server();
        TestSession.submit(TestSession.openLoginScreen(), TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn()
                && server.sessions().stream().anyMatch(StandInServer.Session::isLoggedIn), 15000));
        AppHost host = BaseClient.getInstance().getAppHost();
        new AsyncToastHandler(host).enqueueToast(new AsyncToast("Market closes early today"));
        // host.activity() is checked for null first, since the walk needs a window to start from.
        assertTrue(TestSession.await(() -> host.activity() != null
                && hasText(host.activity().getWindow().getDecorView(), "Market closes early today"), 5000));
    }

    /**
     * Depth-first walk of the view tree that returns true at the first TextView whose text has the
     * same characters as the given string; contentEquals compares content, so styled text still
     * matches. It returns false only after every child has been searched.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
