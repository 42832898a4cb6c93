package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import atws.activity.trades.TradingSettingsActivity;
import atws.app.R;
import atws.app.SettingsTest;
import atws.app.TestSession;
import atws.shared.account.AccountThresholds;
import atws.shared.dialogs.NavigationHolder;
import melneno.WebAppDescriptorsMetaData;
import org.robolectric.RuntimeEnvironment;

/**
 * A debug prompt of the debug menu takes the typed value; a value that is no number sets the default.
 * The SSO address, the hot keys, the web app file editor and the web app input reach what the program reads.
 */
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

    /**
     * On the login screen: the SSO address goes where the login dialogs read it (empty removes it), hot keys
     * type into the focused field, and an edited web app file is what the login reads.
     */
    @Test
    public void loginScreenItemsReachTheirReaders() throws Exception {
        TestSession.server();
        Activity activity = TestSession.openLoginScreen();
        setSsoUrl(activity, "https://sso.example/login");
        assertEquals("https://sso.example/login", NavigationHolder.getSsoUrl());
        setSsoUrl(activity, "");
        assertNull(NavigationHolder.getSsoUrl());

        EditText user = activity.findViewById(R.id.username);
        user.requestFocus();
        Dialog previous = ShadowDialog.getLatestDialog();
        DebugMenuController.openDebugMenu(activity);
        AlertDialog menu = awaitNext(previous);
        pick(menu, "Hot keys");
        enter(awaitNext(menu), "trader");
        assertEquals("trader", user.getText().toString());

        DebugMenuController.openDebugMenu(activity);
        menu = awaitNext(menu);
        pick(menu, "Edit web app files");
        AlertDialog files = awaitNext(menu);
        pick(files, WebAppDescriptorsMetaData.CRYPTO.name());
        enter(awaitNext(files), "{\"badges\":[]}");
        assertEquals("{\"badges\":[]}", WebAppDescriptorsMetaData.CRYPTO.readFile());
    }

    /** On a web app page (trading presets) the menu offers "Web app input", which runs the text in the page. */
    @Test
    public void webAppInputRunsInThePage() throws Exception {
        SettingsTest.openTradingSettings().findPreference("TRADING_SETTINGS").performClick();
        TradingSettingsActivity page = (TradingSettingsActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        DebugMenuController.openDebugMenu(page);
        AlertDialog menu = awaitNext(null);
        pick(menu, "Web app input");
        enter(awaitNext(menu), "app.ping()");
        assertEquals("app.ping()", shadowOf(page.fragment().webView()).getLastEvaluatedJavascript());
    }

    private static void setSsoUrl(Activity activity, String value) {
        Dialog previous = ShadowDialog.getLatestDialog();
        DebugMenuController.openDebugMenu(activity);
        AlertDialog menu = awaitNext(previous);
        pick(menu, "SSO base URL");
        enter(awaitNext(menu), value);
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
