package atws.activity.login;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import app.bridge.LoginClient;
import app.bridge.LoginSubscription;
import atws.shared.activity.base.ActivityHolder;

/**
 * The dialog that shows why the login failed: the message of the login subscription's error
 * state; closing it ends that state (the next step of the login runs).
 */
public class LoginErrorDialog extends AlertDialog {

    public LoginErrorDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final ActivityHolder.ErrorState state = errorState();
        setMessage(state != null ? state.errorMessage() : null);
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok), (d, w) -> {
            if (state != null) {
                state.onClosed();
            }
        });
        setOnCancelListener(d -> {
            if (state != null) {
                state.onClosed();
            }
        });
        super.onCreate(savedInstanceState);
    }

    private static ActivityHolder.ErrorState errorState() {
        LoginClient client = LoginClient.getInstance2();
        LoginSubscription subscription = client != null ? client.getSubscription() : null;
        return subscription != null ? subscription.loginErrorState : null;
    }
}
