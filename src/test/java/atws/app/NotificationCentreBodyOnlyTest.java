/*
 * Serves one FYI with an empty title and checks how the notification centre shows it. The body
 * text takes the title's place, and the row's checkbox is ticked and disabled. Opening the row
 * leaves the subtitle hidden.
 */
package atws.app;

import static atws.app.NotificationCentreTest.list;
import static atws.app.NotificationCentreTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FyiListHandler;
import standin.StandInServer;

/**
 * An FYI row of a notification without a title: its text is the headline, it has no
 * details, so its selection box stays ticked and disabled and opening it shows no second text.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreBodyOnlyTest {

    @Test
    public void aNotificationWithNoTitleShowsItsTextAsHeadlineAndHasNoDetails() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        // The empty second argument is the title; the third is the body text.
        fyis.add(TestSession.USER, "", "Markets close early today");
        server.register(FyiListHandler.TYPE, fyis);

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_notifications);
        assertTrue(TestSession.await(() -> list(screen) != null && list(screen).getCount() == 1, 10000));
        assertEquals("Markets close early today", title(screen, 0));
        ListView list = list(screen);
        View row = list.getAdapter().getView(0, null, list);
        // getView with no view to reuse builds a fresh row for the first item, read before any
        // click.
        CompoundButton box = row.findViewById(R.id.fyi_checkbox);
        assertTrue(box.isChecked());
        assertFalse(box.isEnabled());
        list.performItemClick(row, 0, 0);
        // Rebinds the clicked row in place, so the opened state is what gets checked.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.fyi_subtitle).getVisibility());
    }

}
