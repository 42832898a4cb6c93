/*
 * Checks the Impact app's device management from settings to server: the test server holds two
 * delivery devices for the user, and the FYI settings row opens ManageDevicesActivity. Its list
 * must show both device names. Edit, a remove icon and Done must then leave only one device on the
 * server. The app type is set to IMPACT only for the test body and is always put back to ATWS in
 * finally, because it is shared state that later tests in the same JVM read.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.fyi.ManageDevicesActivity;
import java.util.Arrays;
import control.AppType;
import standin.DeliveryPrefsHandler;
import standin.FyiSettingsHandler;
import standin.StandInServer;

/**
 * Manage push devices in the Impact app: the FYI settings' manage devices row opens the
 * registry's manage devices screen, which lists the devices that the stand-in delivers the user's
 * notifications to; Edit, a device's remove icon and Done drop it at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactManageDevicesTest {

    @Test
    public void manageDevicesRowListsTheUsersDevices() throws Exception {
        StandInServer server = TestSession.server();
        // Two devices for the same user, each with a name and a flag. Only the names are checked
        // below, and after the removal only "Pixel" may remain.
        DeliveryPrefsHandler prefs = new DeliveryPrefsHandler();
        prefs.add(TestSession.USER, "dev-1", "Pixel", true);
        prefs.add(TestSession.USER, "dev-2", "Tablet", false);
        server.register(DeliveryPrefsHandler.TYPE, prefs);
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity settings = FyiSettingsTest.openSettings(server, new FyiSettingsHandler());
            settings.findViewById(R.id.manage_devices_setting).performClick();
            Activity screen = TestSession.startNext(RuntimeEnvironment.getApplication());
            assertTrue(screen instanceof ManageDevicesActivity);
            RecyclerView list = screen.findViewById(R.id.recycler);
            // The adapter holds four items for two devices, so not every row is a device row. The
            // loop below reads only children that have a tvName view.
            assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10000));
            // The list is laid out first so that it has child views to read. Names are collected
            // in child order, so the expected string also fixes the order: Pixel, then Tablet.
            OrderTicketTest.layout(list);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tvName);
                if (name != null) {
                    names.append(name.getText()).append(';');
                }
            }
            assertEquals("Pixel;Tablet;", names.toString());

            // The Edit action is looked up in the toolbar by its key, and its layout gravity must
            // be centred.
            View edit = ((ManageDevicesActivity) screen).findViewInToolbar("ManageDevicesFragment.EDIT").get(0);
            assertEquals(Gravity.CENTER, ((LinearLayout.LayoutParams) edit.getLayoutParams()).gravity);
            edit.performClick();
            // The list is laid out again after Edit so that the view holder at adapter position 2
            // exists. That is the row whose removal leaves only Pixel, which is Tablet's.
            OrderTicketTest.layout(list);
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivRemove).performClick();
            ((ManageDevicesActivity) screen).findViewInToolbar("ManageDevicesFragment.DONE").get(0).performClick();
            // Done sends the removal. The wait passes once the server's device list for the user
            // is exactly ["Pixel"].
            assertTrue(TestSession.await(() -> prefs.deviceNames(TestSession.USER).equals(Arrays.asList("Pixel")), 10000));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
