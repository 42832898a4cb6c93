/*
 * Base for a non-cancelable intro dialog whose window BaseUIUtil sets up and whose dismissal is
 * reported to the session config.
 */
package atws.shared.msg;

import android.app.Dialog;
import android.os.Bundle;

import atws.activity.base.AsyncPageHost;
import atws.shared.activity.launcher.BaseDialogFragment;
import atws.shared.util.BaseUIUtil;

import control.AppController;

public abstract class FeatureIntroDialogFragment extends BaseDialogFragment{

    public abstract String tag();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Back presses and outside taps no longer close it, so it can only end through dismiss(),
        // the path that reports to the session config.
        setCancelable(false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        BaseUIUtil.setupDialogWindow(dialog, requireActivity());
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The host activity must implement AsyncPageHost, or this cast throws.
        AppController.getInstance().getSessionConfig().notifyDismissed((AsyncPageHost) getActivity());
    }
}
