package atws.shared.fyi;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import res.StringIds;

/**
 * The trade push disclaimer. Accepting it turns the host's trade push ("TP") setting on; declining
 * leaves it off.
 */
public class FyiDisclaimerFragment extends DialogFragment {
    public static final String TAG = "FyiDisclaimerFragment";

    /** The screen whose settings the disclaimer changes. */
    public interface DisclaimerHost {
        void applyFilter(String code, boolean checked);
    }

    private DisclaimerHost m_host;

    /** From the trade push promo sheet: accepting turns the user's trade push setting on at the server. */
    public static void showTradePushDisclaimer(FragmentActivity activity, TradePushAdvShowPoint showPoint) {
        showTradePushDisclaimer(activity, showPoint, (code, checked) -> {
            FyiSubscription settings = new FyiSubscription();
            settings.subscribe(() -> {
                CryptoUtils.SettingInfo info = settings.settingsData().getSettingInfo(code);
                if (info != null) {
                    info.setOn(checked);
                    settings.settingsData().notifyChanged();
                }
                settings.unsubscribe();
            });
        });
    }

    public static void showTradePushDisclaimer(FragmentActivity activity, TradePushAdvShowPoint showPoint, DisclaimerHost host) {
        FyiDisclaimerFragment fragment = new FyiDisclaimerFragment();
        fragment.m_host = host;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (m_host == null) {
            // Recreated without its host: nothing to apply the answer to.
            setShowsDialog(false);
            dismiss();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringIds.fyi_trade_push_disclaimer_title)
                .setMessage(StringIds.fyi_trade_push_disclaimer)
                .setPositiveButton(StringIds.fyi_accept, (d, w) -> m_host.applyFilter("TP", true))
                .setNegativeButton(StringIds.fyi_decline, null)
                .create();
    }
}
