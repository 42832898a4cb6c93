package atws.activity.base;

import android.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import atws.activity.debug.DebugActivity;
import atws.activity.layoutmanager.debug.LayoutManagerDebugActivity;
import atws.activity.melneno.WebDrivenFragment;
import atws.shared.account.AccountThresholds;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.PersistentSettings2;

import control.ControlState;

import dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import m7.ChartNavigator;

import melneno.WebAppDescriptorsMetaData;

import message.DialogRequest;

/**
 * The debug menu (debug tools in the navigation menu; offered in debug builds only): a list of
 * debug prompts, each of which asks for a value or starts a debug flow on the activity it was
 * opened from.
 */
public final class DebugMenuController {
    private static volatile boolean s_enabled;

    private final Activity m_activity;
    private final List<String> m_titles = new ArrayList<>();
    private final List<DebugPromptListener> m_actions = new ArrayList<>();

    private DebugMenuController(Activity activity) {
        m_activity = activity;
        add("IB Key account recovery", new RecoverMenuAction(this));
        add("Reset password", new ResetPasswordListener(this));
        add("Reset second factor", new SecondFactorPromptListener(this));
        add("Screener: scanner", ScreenerRequests.scannerAction);
        add("Screener: custom metadata", ScreenerRequests.customScreenersAction);
        add("Screener: predefined metadata", ScreenerRequests.predefinedScreenersAction);
        add("Screener: predefined factors", ScreenerRequests.predefinedFactorsAction);
        add("Screener: factor snapshot", ScreenerRequests.factorSnapshotAction);
        add("Simulate ADID", a -> new AdidSimulationAction(this, a, "ADID simulation", null, "ADID (empty clears)", a));
        add("Simulate country (MCC)", a -> new MccSimulationAction(this, a, "Country code, e.g. us (empty clears)", a));
        add("Open link", a -> new OpenLinkAction(this, a, "Open link", null, a));
        add("QR code link", a -> new QrCodeLinkAction(this, a, "QR code", null, a));
        add("SSO base URL", a -> new SsoBaseUrlAction(this, a, "SSO base URL", PersistentSettings2.registry.getSsoUrl(), a));
        add("SSO time-out", a -> new SsoTimeoutAction(this, a, "SSO time-out (minutes)",
                String.valueOf(TimeUnit.MILLISECONDS.toMinutes(ChartNavigator.timeoutMillis)), "minutes", a));
        add("Test exception", a -> new TestExceptionAction(this, a, "Test exception", null));
        add("Account threshold", a -> new ThresholdAction(this, a, "Threshold", String.valueOf(AccountThresholds.threshold), "integer", a));
        add("Hot keys", a -> new HotkeyManagerAction(this, a, "Hot keys", a));
        add("Edit web app files", this::editWebAppFiles);
        add("Simulate redirect", a -> new SimulatedRedirectAction(this, a, "Simulated redirect", null, "host:port", a));
        add("Delay next reply", a -> EventDispatcher.register(new DelayedReplyHandler(this)));
        add("Delay next message", a -> EventDispatcher.register(new EventDispatcher.Interceptor() {
            @Override
            public Boolean intercept(String objId, String responseText, DialogRequest msg) {
                EventDispatcher.instance().removeInterceptor(this);
                new DelayedSendThread(DebugMenuController.this, responseText, msg).start();
                return Boolean.TRUE;
            }
        }));
        add("Paxos disclaimer", a -> EventDispatcher.register(new PaxosDisclaimerHandler(this)));
        add("Paxos info", a -> EventDispatcher.register(new PaxosInfoHandler(this)));
        add("Simulate conditions", a -> EventDispatcher.register(new SimulateConditionsHandler(this)));
        add("Debug screen", a -> a.startActivity(new Intent(a, DebugActivity.class)));
        add("Layout manager debug", a -> a.startActivity(new Intent(a, LayoutManagerDebugActivity.class)));
        if (activity instanceof BaseSingleFragmentActivity
                && ((BaseSingleFragmentActivity<?>) activity).fragment() instanceof WebDrivenFragment) {
            add("Web app input", a -> new WebDrivenInputDialog(this, a, "Web app input",
                    (Fragment) ((BaseSingleFragmentActivity<?>) a).fragment()));
        }
    }

    private void editWebAppFiles(Activity activity) {
        ArrayAdapter<WebAppDescriptorsMetaData> files = new ArrayAdapter<>(activity, R.layout.simple_list_item_1,
                WebAppDescriptorsMetaData.values());
        new AlertDialog.Builder(activity).setTitle("Web app files")
                .setAdapter(files, new EditFileClickListener(this, files, activity))
                .show();
    }

    private void add(String title, DebugPromptListener action) {
        m_titles.add(title);
        m_actions.add(action);
    }

    /**
     * Decides once, when the platform starts, whether the debug menu is offered.
     */
    public static void initDebugMenu() {
        s_enabled = ControlState.isDebugBuild();
    }

    /**
     * Opens the debug menu on the activity (the "invoke debug hot key" item of the page config menu).
     */
    public static void openDebugMenu(Activity activity) {
        new DebugMenuController(activity).show();
    }

    private void show() {
        new AlertDialog.Builder(m_activity).setTitle("Debug")
                .setItems(m_titles.toArray(new CharSequence[0]), (d, which) -> m_actions.get(which).execute(m_activity))
                .show();
    }

    /**
     * Shows an error of a debug flow as a toast on the activity (from any thread).
     */
    public static void showError(DebugMenuController controller, Activity activity, String text, int duration) {
        showToast(controller, activity, "Error: " + text, duration);
    }

    /**
     * Shows a debug flow's message as a toast on the activity (from any thread).
     */
    public static void showToast(DebugMenuController controller, Activity activity, String text, int duration) {
        BaseTwsPlatform.runOnUiThread(() -> Toast.makeText(activity, text, duration).show());
    }

    /**
     * An item of the debug menu: runs on the activity the menu was opened from.
     */
    public interface DebugPromptListener {
        void execute(Activity activity);
    }

    /**
     * Asks for one text value (shown when created): the field starts with the given text and shows
     * the hint; OK hands the text to onValue.
     */
    public abstract static class DebugInputDialog {
        public DebugInputDialog(Context context, String title) {
            this(context, title, null, null);
        }

        public DebugInputDialog(Context context, String title, String text) {
            this(context, title, text, null);
        }

        public DebugInputDialog(Context context, String title, String text, String hint) {
            final EditText input = new EditText(context);
            input.setText(text);
            input.setHint(hint);
            new AlertDialog.Builder(context).setTitle(title).setView(input)
                    .setPositiveButton(R.string.ok, (d, w) -> onValue(input.getText().toString()))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        public abstract void onValue(String value);
    }

    /**
     * Offers a choice of values (shown when created); the picked one goes to onValue.
     */
    public abstract class DebugMultiInputDialog {
        public DebugMultiInputDialog(Context context, String title, String[] values) {
            new AlertDialog.Builder(context).setTitle(title)
                    .setItems(values, (d, which) -> onValue(values[which]))
                    .show();
        }

        public abstract void onValue(String value);
    }
}
