/*
 * Drives the new-password flow for one username between the presenter and the screen. On a first
 * start it shows progress and hands the username to the presenter. The presenter then calls back:
 * onChallengeResponse stores the challenge and asks for a PIN, onRequestPinResult sends the PIN
 * with that challenge, onSubmitResult passes success on to the presenter, and onNewPasswordResult
 * shows the password fragment. The controller is attached as the presenter's view in
 * registerListener and detached in unregisterListener. The challenge is kept across recreation
 * through the saved bundle.
 */
package app.lorvavia.password;

import AlvoVik.KeyCallbackError;

import android.os.Bundle;

import atws.activity.lorvavia.LorvaViaAlertFragment;
import atws.activity.lorvavia.LorvaViaFragmentController;
import atws.activity.lorvavia.LorvaViaHostFragment;
import atws.activity.lorvavia.newpassword.LorvaViaNewPasswordFragment;
import atws.app.R;

import ibkeydata.NewPasswordChallenge;

import ibkeymodel.NewPasswordPresenter;

import ibkeypin.PinSubmitResult;

import resources.StringResources;

public class LorvaViaNewPasswordController extends LorvaViaFragmentController implements NewPasswordPresenter.View {

    public static final String CONTROLLER_TAG = NewPasswordPresenter.TAG;
    private static final String KEY_CHALLENGE = "LorvaViaNewPasswordController.challenge";
    /**
     * Challenge from the last successful challenge response. It is sent with the PIN and saved
     * under KEY_CHALLENGE.
     */
    public String m_challenge;

    public String username;
    public LorvaViaNewPasswordFragment m_passwordFragment;

    public LorvaViaNewPasswordController(
            Bundle state,
            LorvaViaHostFragment controllerHost,
            int requestCode,
            String username) {

        super(state, controllerHost, requestCode);

        this.username = username;

        // A null state means a fresh start. A restored controller instead picks up the fragment by
        // the same "newPassword" tag that showNewPasswordFragment uses, so the two tags must stay
        // equal.
        if (state == null) {
            showProgress();
            if (username != null) {
                ((NewPasswordPresenter) getPresenter()).setUsername(this.username);
            }
        } else {
            m_passwordFragment = (LorvaViaNewPasswordFragment) fragmentManager().findFragmentByTag("newPassword");
            m_challenge = state.getString(KEY_CHALLENGE);
        }
    }

    @Override
    public void onRequestPinResult(int updateToPin, int param, String pin) {
        // A false result from showProgress means a progress fragment is already shown, so a
        // repeated click does not submit the PIN twice.
        if (showProgress()) {
            ((NewPasswordPresenter) getPresenter()).submitPin(pin, m_challenge);
        } else {
            logger.warning("LorvaViaNewPasswordController.onRequestPinResult() ignored - progressFragment exist. fast clicks?");
        }
    }

    @Override
    public void finishHost() {
        hostFragment().requireActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // A null challenge is not stored. A restore before any challenge arrives then reads null
        // back from the bundle.
        if (m_challenge != null) {
            state.putString(KEY_CHALLENGE, m_challenge);
        }
    }

    @Override
    public void registerListener() {
        ((NewPasswordPresenter) getPresenter()).setView(this);
    }

    @Override
    public void onChallengeResponse(NewPasswordPresenter.ChallengeResult result) {

        // A null result returns early and leaves the progress indicator on screen.
        if (result == null) {
            return;
        }

        hideProgress();

        if (result.isError()) {
            // Only a lost connection gets the retry alert, with request code 10. Every other error
            // goes to showError.
            if (KeyCallbackError.NO_NETWORK_CONNECTIVITY == result.getError().getCallbackError()) {
                showAlert(
                        10,
                        StringResources.getString(R.string.ERROR),
                        result.getError().getMessage(),
                        LorvaViaAlertFragment.warningImage(),
                        R.string.TRY_AGAIN,
                        R.string.CANCEL);
            } else {
                showError(result.getError());
            }
        } else {
            // The challenge must be stored before the PIN is requested, because onRequestPinResult
            // sends it with the PIN.
            m_challenge = result.getChallenge();
            requestPin(
                    3,
                    true,
                    0,
                    R.string.LORVAVIA_NEW_PASSWORD_PIN_TITLE,
                    R.string.SUBMIT);
        }
    }

    @Override
    public String controllerTag() {
        return CONTROLLER_TAG;
    }

    @Override
    public void unregisterListener() {
        ((NewPasswordPresenter) getPresenter()).setView(null);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 10 is the connectivity alert raised in onChallengeResponse. Its positive button
        // retries by handing the username to the presenter again, behind the same double-click
        // guard.
        if (requestCode == 10) {
            if (showProgress()) {
                ((NewPasswordPresenter) getPresenter()).setUsername(username);
            } else {
                logger.warning("LorvaViaNewPasswordController.onPositiveButtonClicked() ignored - progressFragment exist. fast clicks?");
            }
        } else {
            super.onPositiveButtonClicked(requestCode);
        }
    }

    @Override
    public NewPasswordPresenter createPresenter() {
        return presenterFactory().getNewPasswordPresenter(presenterKey());
    }

    public final void showNewPasswordFragment(NewPasswordChallenge challenge) {
        m_passwordFragment = LorvaViaNewPasswordFragment.createFragment(challenge);
        showFragment(m_passwordFragment, "newPassword");
    }

    @Override
    public void onSubmitResult(PinSubmitResult.SubmitResult result) {
        if (result == null) {
            return;
        }
        // Only an error hides progress here. On success the progress stays up until
        // onNewPasswordResult answers.
        if (result.isError()) {
            hideProgress();
            showError(result.getError());
        } else {
            ((NewPasswordPresenter) getPresenter()).onSubmitSuccess(result.getResult());
        }
    }

    @Override
    public void onNewPasswordResult(NewPasswordPresenter.NewPasswordResult result) {
        if (result == null) {
            return;
        }
        hideProgress();
        if (result.isError()) {
            showError(result.getError());
        } else {
            showNewPasswordFragment(result.getChallenge());
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Cancelling the connectivity alert closes the host activity, as finishHost does.
        if (requestCode == 10) {
            hostFragment().requireActivity().finish();
        } else {
            super.onNegativeButtonClicked(requestCode);
        }
    }
}
