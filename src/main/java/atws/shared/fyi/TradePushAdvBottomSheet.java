/*
 * Shows a bottom sheet promoting trade push notifications. showIfNeeded does nothing if the show
 * point was already shown or the feature is off. Otherwise it subscribes to the "TP"
 * configuration, and on the UI thread shows the sheet over the current FragmentActivity only when
 * that configuration is disabled. The show point's code name travels in the fragment arguments, so
 * it is still available after recreation. Each button records its outcome on the show point before
 * dismissing.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import atws.shared.app.BaseClient;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;

import atws.shared.dialogs.ActivityDialogs;

import java.util.function.Consumer;

import res.LayoutIds;
import res.ResourceIds2;

import ka.CheckScanParser;

import fyi.FyiManager;

import utils.FeaturesHelper;

public class TradePushAdvBottomSheet extends TwsBottomSheetDialogFragment {
    private static final String TAG = "TradePushAdvBottomSheetFragment";
    // Set when one of the sheet's buttons closed it, so onDismiss does not treat it as "not now"
    private boolean m_dismissByButton = false;

    public static void showIfNeeded(final TradePushAdvShowPoint tradePushAdvShowPoint) {
        if (tradePushAdvShowPoint.isShown() || !FeaturesHelper.instance().isTradePushAdvEnabled()) {
            return;
        }
        FyiManager fyiHandlerField = BaseClient.getInstance().getFyiHandlerField();
        // Without an FYI manager nothing is subscribed, and no sheet can appear.
        if (fyiHandlerField != null) {
            fyiHandlerField.subscribeFor("TP", (Consumer<CheckScanParser>) fyiConfiguration -> onTradePushConfiguration(tradePushAdvShowPoint, fyiConfiguration));
        }
    }

    private static void onTradePushConfiguration(final TradePushAdvShowPoint tradePushAdvShowPoint, final CheckScanParser fyiConfiguration) {
        // The sheet is shown from the UI thread, whatever thread delivers the configuration.
        BaseUIUtil.runOnUiThread(() -> showIfDisabled(fyiConfiguration, tradePushAdvShowPoint));
    }

    private static void showIfDisabled(CheckScanParser fyiConfiguration, TradePushAdvShowPoint tradePushAdvShowPoint) {
        Activity currentActivity = ActivityDialogs.getCurrentActivity();
        if (!fyiConfiguration.isEnabled() && currentActivity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) currentActivity;
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            // The tag lookup stops repeated callbacks from stacking a second sheet.
            if (supportFragmentManager.findFragmentByTag(TAG) == null) {
                TradePushAdvBottomSheet tradePushAdvBottomSheet = new TradePushAdvBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putString("show_point_key", tradePushAdvShowPoint.codeName());
                tradePushAdvBottomSheet.setArguments(bundle);
                tradePushAdvBottomSheet.show(supportFragmentManager, TAG);
            }
        }
    }

    /**
     * Throws when the arguments are missing or hold an unknown code. Both onViewCreated and
     * onDismiss depend on it.
     */
    private TradePushAdvShowPoint showPoint() {
        Bundle arguments = getArguments();
        TradePushAdvShowPoint byCodeName = TradePushAdvShowPoint.byCodeName(arguments != null ? arguments.getString("show_point_key") : null);
        if (byCodeName != null) {
            return byCodeName;
        }
        throw new IllegalArgumentException("Bundle doesn't contain key: show_point_key or key contains unexpected value");
    }

    @Override
    public String loggerName() {
        return "TradePushAdvBottomSheet";
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(LayoutIds.trade_push_adv_bottom_sheet, viewGroup, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal not caused by a button, such as back or tapping outside, counts as a "not
        // now" choice.
        if (!this.m_dismissByButton) {
            showPoint().processNotNowChoice(this);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TradePushAdvShowPoint showPoint = showPoint();
        view.requireViewById(ResourceIds2.trade_push_adv_not_now).setOnClickListener(button -> onNotNowClick(showPoint, button));
        view.requireViewById(ResourceIds2.trade_push_adv_close).setOnClickListener(button -> onCloseClick(showPoint, button));
        view.requireViewById(ResourceIds2.trade_push_adv_enable).setOnClickListener(button -> onEnableClick(showPoint, button));
    }

    /**
     * Every button sets the flag before dismiss, so onDismiss does not record a second choice.
     */
    private void onCloseClick(TradePushAdvShowPoint tradePushAdvShowPoint, View view) {
        this.m_dismissByButton = true;
        tradePushAdvShowPoint.markAsShown();
        dismiss();
    }

    private void onNotNowClick(TradePushAdvShowPoint tradePushAdvShowPoint, View view) {
        tradePushAdvShowPoint.processNotNowChoice(this);
        this.m_dismissByButton = true;
        dismiss();
    }

    private void onEnableClick(TradePushAdvShowPoint tradePushAdvShowPoint, View view) {
        this.m_dismissByButton = true;
        // requireActivity is read before dismiss, while the fragment is still attached.
        FyiDisclaimerFragment.showTradePushDisclaimer(requireActivity(), tradePushAdvShowPoint);
        dismiss();
    }
}
