package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import AlvoVik.KeyCallbackError;
import atws.activity.debug.DebugActivity;
import atws.activity.debug.lorvavia.LorvaViaErrorsActivity;
import atws.app.R;
import atws.app.TestSession;
import atws.lorvavia.LorvaViaErrorMessages;

/**
 * The debug screen's IB Key errors page leads to the error catalogue, whose rows list
 * every authenticator error; a picked one shows its own title and text, and OK returns to the list. The page titles
 * and error texts read with the key app's name and the support contacts, not their placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvaViaErrorsCatalogueTest {

    @Test
    public void errorsPageOpensTheCatalogueWhichShowsAPickedError() throws Exception {
        DebugActivity screen = DebugScreenTest.openDebugScreen();
        // the tabs read as the app's texts: the key app's errors page, the test page
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Key App errors", String.valueOf(tabs.getTabAt(4).getText()));
        assertEquals("Test", String.valueOf(tabs.getTabAt(5).getText()));
        Fragment alert = DebugScreenTest.showTab(screen, 4);
        alert.getView().findViewById(R.id.lorvavia_alert_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity errors = (FragmentActivity) TestSession.startNext(app);
        assertTrue(errors instanceof LorvaViaErrorsActivity);
        assertEquals("Key App errors", String.valueOf(errors.getTitle()));
        ShadowLooper.idleMainLooper();

        RecyclerView list = errors.findViewById(R.id.errorsRecyclerView);
        assertEquals(KeyCallbackError.values().length, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int row = KeyCallbackError.CONNECTION_TIMED_OUT.ordinal();
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();

        LorvaViaErrorMessages expected = new LorvaViaErrorMessages(KeyCallbackError.CONNECTION_TIMED_OUT);
        TextView title = errors.findViewById(R.id.lorvavia_alert_title);
        assertEquals(expected.getTitle(KeyCallbackError.CONNECTION_TIMED_OUT), title.getText().toString());
        assertEquals(expected.getMessage(KeyCallbackError.CONNECTION_TIMED_OUT),
                ((TextView) errors.findViewById(R.id.lorvavia_alert_message)).getText().toString());

        errors.findViewById(R.id.lorvavia_alert_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(errors.findViewById(R.id.errorsRecyclerView) != null);

        // an error text names the key app and the support contacts
        list = errors.findViewById(R.id.errorsRecyclerView);
        row = KeyCallbackError.CV_101_INVALID_IB_KEY.ordinal();
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid Key App data. Please contact Client Services.",
                ((TextView) errors.findViewById(R.id.lorvavia_alert_message)).getText().toString());
    }
}
