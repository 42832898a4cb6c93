/*
 * Hosts the web-driven trading settings screen and builds the intents that open it. The static
 * open methods feed a conid and an oppiSim flag into getStartingIntent, which stores them as
 * intent extras. createFragment hands those extras to TradingSettingsFragment as its arguments,
 * and an optional title extra becomes the window title in onCreateGuarded. openDeliveryPage opens
 * DeliveryIntentActivity instead.
 */
package atws.activity.trades;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.activity.futuredelivery.DeliveryIntentActivity;
import atws.activity.melneno.WebDrivenFragmentActivity;
import atws.app.R;
import atws.shared.activity.base.FeedbackAwareFragment;
import atws.shared.util.BaseUIUtil;

import l8.StringUtils;

public class TradingSettingsActivity extends WebDrivenFragmentActivity<TradingSettingsFragment> {

    /**
     * Sent in place of a conid by openDecisionMaker, so the fragment receives it as its preset
     * name.
     */
    private static final String DECISION_MAKER_CONID = "DECISION_MAKER";
    @Override
    public TradingSettingsFragment createFragment() {
        TradingSettingsFragment f = new TradingSettingsFragment();
        // The extras are null when the intent was built with no conid and no flag, and the
        // fragment then gets null arguments.
        Bundle args = getIntent().getExtras();
        f.setArguments(args);
        return f;
    }

    public static Intent getStartingIntent(Activity activity, Uri uri) {
        String conid = null;
        boolean opimSim = false;
        if (uri != null) {
            // CEX supplies the conid and OPIM the flag; Boolean.parseBoolean is true only for
            // "true" in any letter case, so a missing or different value gives false.
            conid = uri.getQueryParameter("CEX");
            opimSim = Boolean.parseBoolean(uri.getQueryParameter("OPIM"));
        }
        return getStartingIntent(activity, conid, opimSim);
    }

    public static void openSpecificTickerPreset(BaseActivity activity, String conid, boolean oppiSim, int requestCode) {
        startActivity(activity, getStartingIntent(activity, conid, oppiSim), requestCode);
    }

    public static void openMainScreen(BaseActivity activity, String title) {
        // Request code 0 means the launch carries no request code.
        openMainScreen(activity, 0, title);
    }

    public static void openMainScreen(BaseActivity activity, int requestCode, String title) {
        Intent intent = TradingSettingsActivity.getStartingIntent(activity, null, false);
        if (intent != null) {
            intent.putExtra("atws.activity.title", title);
        }
        startActivity(activity, intent, requestCode);
    }

    public static void openSpecificTickerPreset(BaseActivity activity, String conid, boolean oppiSim, int requestCode, String title) {
        Intent intent = getStartingIntent(activity, conid, oppiSim);
        if (intent != null) {
            intent.putExtra("atws.activity.title", title);
        }
        startActivity(activity, intent, requestCode);
    }

    public static void openDecisionMaker(BaseActivity activity, int requestCode) {
        startActivity(activity, getStartingIntent(activity, DECISION_MAKER_CONID, false), requestCode);
    }

    public static Intent getStartingIntent(Activity activity, String conid, boolean oppiSim) {
        // A null activity gives a null intent; the methods that add a title check for null first.
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(activity, TradingSettingsActivity.class);

        // The bundle is created only when something goes into it; for example, an empty conid with
        // the flag false leaves the intent without extras.
        Bundle data = null;
        if (StringUtils.isNotEmpty(conid)) {
            data = new Bundle();
            data.putString("atws.activity.conidExchange", conid);
        }
        if (oppiSim) {
            if (data == null) {
                data = new Bundle();
            }
            data.putBoolean("atws.activity.trading.settings.oppisim", true);
        }
        if (data != null) {
            intent.putExtras(data);
        }
        return intent;
    }

    public static void openDeliveryPage(BaseActivity activity) {
        Intent intent = BaseUIUtil.createIntent(activity, DeliveryIntentActivity.class);
        // With these standard Android flags, an existing instance in the task is brought to the
        // front and the activities above it are cleared, instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("open_in_root", false);
        intent.putExtra("no_collapse", "true");
        startActivity(activity, intent, 0);
    }

    private static void startActivity(BaseActivity activity, Intent intent, int requestCode) {
        // Any non-zero request code is boxed and passed on; zero becomes null.
        FeedbackAwareFragment.launchActivity(activity, intent, requestCode != 0 ? Integer.valueOf(requestCode) : null);
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }


    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofeedback_back_multiline;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        if (getIntent().hasExtra("atws.activity.title")) {
            setTitle(getIntent().getStringExtra("atws.activity.title"));
        } else {
            // Without a title extra, the activity's current title is set again.
            setTitle(getTitle());
        }
    }
}
