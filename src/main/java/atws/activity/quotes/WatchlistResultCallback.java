/*
 * Handles the result of adding a scanner to the monitor: failure starts a ShowSnackBarTask with
 * the message, and success starts an OpenActivityTask; both tasks are bound to this callback.
 */
package atws.activity.quotes;

import utils.ResponseCallback;

public class WatchlistResultCallback implements ResponseCallback {

    public final ScannerQuotesSubscription subscription;
    public final boolean collapseStack;

    public WatchlistResultCallback(ScannerQuotesSubscription subscription, boolean collapseStack) {
        this.subscription = subscription;
        this.collapseStack = collapseStack;
    }

    @Override
    public void onFail(String message) {
        new ShowSnackBarTask(WatchlistResultCallback.this, message).start();
    }

    @Override
    public void onSuccess(Object resultItem) {
        new OpenActivityTask(this).start();
    }
}
