/*
 * Implements SharedNavigation by sending each navigation request to an activity in the LorvaVia
 * flows: intents for LorvaViaDdActivity, and start helpers for the enable-user, recovery and
 * UuidRecovery activities. The class holds no state, so its methods can be called in any order.
 * openWithMode uses isShown as the guard before it casts a foreign activity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import atws.activity.lorvavia.directdebit.LorvaViaDdActivity;
import atws.activity.lorvavia.enableuser.LorvaViaEnableUserActivity;
import atws.activity.lorvavia.enableuser.LorvaViaRecoveryActivity;
import atws.activity.lorvavia.enableuser.LorvaViaUuidRecoveryActivity;
import atws.shared.util.TransferData;

import atws.shared.dialogs.SharedNavigation;

public class LorvaViaLauncher implements SharedNavigation {

    @Override
    public Intent createIntent(Context context) {
        // Builds the LorvaViaDdActivity intent from fixed arguments and no transfer data;
        // createIntentWithMode is the variant that carries a data holder.
        return LorvaViaDdActivity.createStartIntent(context, 1, false);
    }

    @Override
    public void showFragment(Fragment fragment, boolean gatOnly) {
        // gatOnly is passed on as given, while openFlags always passes false when it starts the
        // same activity.
        LorvaViaEnableUserActivity.startLorvaViaEnableUserActivity(fragment, gatOnly);
    }

    @Override
    public Intent createIntentWithMode(Context context, TransferData.TransferDataHolder dataHolder) {
        return LorvaViaDdActivity.createStartIntent(context, dataHolder);
    }

    @Override
    public boolean isShown(Activity activity) {
        // openWithMode checks this before its cast, so both methods must test for the same class.
        return activity instanceof LorvaViaDdActivity;
    }

    /**
     * Does nothing unless the given activity is already LorvaViaDdActivity. In that case the transfer
     * data is handed to it instead of starting a new activity.
     */
    @Override
    public void openWithMode(Activity activity, TransferData.TransferDataHolder dataHolder) {
        if (isShown(activity)) {
            LorvaViaDdActivity lorvaViaActivity = (LorvaViaDdActivity) activity;
            lorvaViaActivity.handleIncomeTransData(dataHolder);
        }
    }

    /**
     * openRecovery takes precedence over lorvaViaOff. When both are false, the enable-user flow
     * starts.
     */
    @Override
    public void openFlags(Context context, boolean openRecovery, boolean lorvaViaOff) {
        if (openRecovery) {
            LorvaViaUuidRecoveryActivity.startLorvaViaUuidRecoveryActivity(context, true);
        } else if (lorvaViaOff) {
            LorvaViaRecoveryActivity.startLorvaViaRecoveryActivity(context, true);
        } else {
            LorvaViaEnableUserActivity.startLorvaViaEnableUserActivity(context, false);
        }
    }
}
