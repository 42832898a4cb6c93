/*
 * Wraps another click listener and drops clicks while the app controller reports it is
 * disconnecting, logging each dropped click instead.
 */
package atws.activity.contractdetails2;

import android.view.View;

import control.AppController;

import utils.Logger2;

/**
 * Ignores clicks while {@link AppController#isDisconnecting()} is true, otherwise passes them to the delegate.
 */
@SuppressWarnings("WeakerAccess")
public class ClickGuardListener implements View.OnClickListener {
    public final View.OnClickListener delegate;

    public ClickGuardListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        if (AppController.getInstance().isDisconnecting()) {
            Logger2.log("click is ignored - AccountChangePending");
        } else {
            delegate.onClick(view);
        }
    }
}
