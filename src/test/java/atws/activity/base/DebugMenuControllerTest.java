package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.app.TestSession;
import atws.shared.account.AccountThresholds;

/** Job 03.7: a debug prompt of the debug menu takes the typed value; a value that is no number sets the default. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuControllerTest {

    @Test
    public void thresholdPromptSetsTypedValueOrDefault() {
        Activity activity = TestSession.openLoginScreen();
        setThreshold(activity, "25");
        assertEquals(25, AccountThresholds.threshold);
        setThreshold(activity, "many");
        assertEquals(10, AccountThresholds.threshold);
    }

    private static void setThreshold(Activity activity, String value) {
        DebugMenuController.openDebugMenu(activity);
        AlertDialog menu = awaitNext(null);
        pick(menu, "Account threshold");
        enter(awaitNext(menu), value);
    }

    /** Waits for a new shown dialog after previous (background steps run on other threads). */
    static AlertDialog awaitNext(Dialog previous) {
        assertTrue("no new dialog", TestSession.await(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the item with the title in the shown list dialog. */
    static void pick(AlertDialog dialog, String title) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Types the text into the input dialog and presses OK. */
    static void enter(AlertDialog dialog, String text) {
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
