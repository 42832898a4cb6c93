/*
 * Runs a customer verification PIN screen. It asks for a PIN when constructed with a null argument
 * bundle, then sends the PIN to KeyStore.verifyCustomer along with the code, timestamp and user id
 * from the arguments. The presenter answers through onVerificationResult, which hides the progress
 * and shows either an error or a success alert. That alert's action code 7 finishes the activity
 * and removes it from recents. The controller sets itself as the presenter's listener in onStart
 * and clears it in onStop.
 */
package app.lorvavia.verify;

import android.os.BaseBundle;
import android.os.Bundle;

import atws.activity.lorvavia.LorvaViaActivity;
import atws.activity.lorvavia.LorvaViaAlertFragment;
import atws.activity.lorvavia.LorvaViaFragmentController;
import atws.activity.lorvavia.LorvaViaHostFragment;
import atws.app.R;

import lorvavia.LorvaViaDataFactory;
import lorvavia.KeyStore;

import resources.StringResources;

/**
 * Customer verification controller
 */
public class LorvaViaCustomerVerificationController extends LorvaViaFragmentController implements KeyStore.Listener {

    public LorvaViaCustomerVerificationController(Bundle argument, LorvaViaHostFragment host, int order, Bundle bundle) {
        super(argument, host, order, bundle);

        // Only a controller built without an argument bundle requests the PIN at construction.
        if (argument == null) {
            requestPin(4, true, 0, R.string.LORVAVIA_CUSTVER_PIN_TITLE, R.string.LORVAVIA_CUSTVER_VERIFY);
        }
    }

    @Override public void onRequestPinResult(int requestCode, int respondCode, String pin) {
        // A PIN result that arrives while progress is already showing is dropped, so verification
        // is not sent twice.
        if (hasNoProgress()) {
            BaseBundle args = getArgumentsBundle();
            logger.debug("onRequestPinResult() bundle keys="+args.keySet());
            String verificationCode = args.getString("custVerifyCode");
            String timestampForHash = args.getString("timestampForHash");
            String userName = args.getString("userId");
            // the verification code is not written to the log
            logger.debug(" custVerifyCode="+(verificationCode == null ? null : "***")+"; timestampForHash="+timestampForHash+"; userId="+userName);

            // The presenter is the KeyStore that createPresenter obtained from the factory.
            KeyStore iBController = (KeyStore) getPresenter();
            iBController.verifyCustomer(pin, verificationCode, timestampForHash, userName);
        } else {
            logger.warning("LorvaViaCustomerVerificationController.onRequestPinResult() ignored - progressFragment exist. fast clicks?");
        }
    }

    /**
     * Hides the progress and shows either the error or the 'verified' message depending on the given result.
     *
     * @param result verification result, ignored if null.
     */
    @Override public void onVerificationResult(LorvaViaDataFactory.Result result) {
        if (result == null)
            return;

        // Progress is hidden before either outcome is shown.
        hideProgress();
        if (result.isError()) {
            showError(result.getError());
        } else {
            showVerifiedMessage();
        }
    }

    @Override public void onStart() {
        KeyStore presenter = (KeyStore)getPresenter();
        presenter.setListener(this);
    }

    @Override public String controllerTag() {
        // The KeyStore callback key serves as this controller's tag.
        return KeyStore.CALLBACK_KEY;
    }

    @Override public void onStop() {
        KeyStore presenter = (KeyStore)getPresenter();
        presenter.setListener(null);
    }

    /**
     * Remove the activity from recent list.
     */
    @Override public void onDialogAction(int code) {
        // Code 7 matches the alert from showVerifiedMessage, so its action closes the screen;
        // every other code goes to the base handling.
        if (code == 7) {
            LorvaViaActivity.finishAndRemoveFromRecentsList(hostFragment().requireActivity());
        } else  {
            super.onDialogAction(code);
        }
    }

    @Override public KeyStore createPresenter() {
        // The presenter is looked up from the factory by this controller's presenter key.
        return presenterFactory().getKeyStore(presenterKey());
    }

    /**
     * Show message - identity is verified.
     */
    public final void showVerifiedMessage() {
        // Code 7 ties the Done action to the finishing branch of onDialogAction.
        showAlert(7,
                StringResources.getString(R.string.YOUR_IDENTITY_HAS_BEEN_VERIFIED),
                StringResources.getString(R.string.CUSTOMER_VERIFIED_DETAILS),
                LorvaViaAlertFragment.successImage(hostFragment().requireContext()),
                R.string.DONE,
                0
        );
    }
}
