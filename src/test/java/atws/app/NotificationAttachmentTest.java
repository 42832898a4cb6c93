/*
 * Serves one FYI with a PDF attachment from a FyiListHandler, opens the notification centre,
 * expands the row and taps its action button. The started intent must wrap a view intent whose
 * data is a content URI naming the saved file. Reading that URI back must give exactly the bytes
 * the server sent.
 */
package atws.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FyiListHandler;
import standin.StandInServer;

/**
 * A notification that can't be shown in full offers its action: opened, its action button
 * downloads the attachment from the stand-in, saves it and hands it to a viewer app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAttachmentTest {

    @Test
    public void actionDownloadsTheAttachmentAndOpensIt() throws Exception {
        StandInServer server = TestSession.server();
        // Without "fyi" in the user's features, the notification centre turns the user away (see
        // NotificationCentreNoFyiTest).
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        byte[] report = "statement of March".getBytes("UTF-8");
        fyis.addWithAttachment(TestSession.USER, "Statement", "Your statement", "Open the attachment", "march.pdf", report);
        server.register(FyiListHandler.TYPE, fyis);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        assertTrue(TestSession.await(() -> NotificationCentreTest.list(screen) != null && NotificationCentreTest.list(screen).getCount() == 1, 10000));
        ListView list = NotificationCentreTest.list(screen);
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The click changes the row's state, so the adapter rebinds it, reusing the old row view,
        // before the action button is looked up.
        row = list.getAdapter().getView(0, row, list);
        View action = row.findViewById(R.id.fyi_action_button);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        // The started intent wraps the view intent under EXTRA_INTENT, as a chooser intent does;
        // the checks below run on that inner intent.
        Intent viewer = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // the viewer gets the attachment through the app's file provider, not as a bare file path
        assertEquals("content", viewer.getData().getScheme());
        // The saved file name is the attachment's name "march.pdf" with a "1_" prefix.
        assertEquals("1_march.pdf", viewer.getData().getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(report, in.readAllBytes());
        }
    }
}
