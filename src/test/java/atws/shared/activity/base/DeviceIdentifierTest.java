/*
 * Builds a DeviceIdentifier with three entries, copies it through an Android Parcel, and then
 * shows its data-availability dialog in a LoginActivity built by Robolectric and presses the
 * negative button. The callback writes into one-element arrays so that the anonymous class can
 * store results that the test reads afterwards. The dialog message is the parceled copy's
 * description, so the dialog works from the restored object.
 */
package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Parcel;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ac.KeyValuePair;
import atws.activity.login.LoginActivity;

/**
 * Identifier entries are kept per user and key (a known name with a known key is
 * skipped), survive parceling, and the data-availability dialog reports the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {

    @Test
    public void entriesParcelAndDialogChoice() {
        DeviceIdentifier ids = new DeviceIdentifier();
        assertTrue(ids.addEntry("trader1", new KeyValuePair("NYSE", "STK")));
        // The value OPT differs, but trader1 already holds the key NYSE, so addEntry returns false
        // for this pair.
        assertFalse(ids.addEntry("trader1", new KeyValuePair("NYSE", "OPT")));
        assertTrue(ids.addEntry("trader2", new KeyValuePair("ARCA", "STK")));

        Parcel parcel = Parcel.obtain();
        ids.writeToParcel(parcel, 0);
        // Rewinds the read position to the start; otherwise createFromParcel would begin reading
        // where writing stopped.
        parcel.setDataPosition(0);
        DeviceIdentifier copy = DeviceIdentifier.CREATOR.createFromParcel(parcel);
        // The public names and values fields are compared directly, so CREATOR must read entries
        // back in the same order that writeToParcel wrote them.
        assertEquals(ids.names, copy.names);
        assertEquals(ids.values, copy.values);
        String text = copy.describe().toString();
        assertTrue(text, text.contains("trader1") && text.contains("trader2"));

        // A Boolean is used so that null can mean no selection callback ran, which is different
        // from a choice of false.
        final Boolean[] choice = new Boolean[1];
        final boolean[] cleared = new boolean[1];
        MktAvailabilityCallback callback = new MktAvailabilityCallback() {
            @Override
            public void clearStorage() {
                cleared[0] = true;
            }

            @Override
            public void onDataAvailabilitySelected(boolean feedOrOnDemand) {
                choice[0] = feedOrOnDemand;
            }

            @Override
            public String getMdDialogMessage() {
                return text;
            }
        };
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = DeviceIdentifier.createDataAvailabilityDialog(activity, callback);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks posted to the main looper so that click handling queued by the dialog
        // reaches the callback before the assertions.
        ShadowLooper.idleMainLooper();
        // The negative button reports false, and clearStorage must not be called for it.
        assertEquals(Boolean.FALSE, choice[0]);
        assertFalse(cleared[0]);
    }
}
