/*
 * Shows a message through the scanner fragment of the callback's subscription, then completes.
 */
package atws.activity.quotes;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.ActivityHolder;

public class ShowSnackBarTask extends ActivityHolder.ActivityTaskState {

    public final WatchlistResultCallback callback;
    public final String message;

    public ShowSnackBarTask(WatchlistResultCallback callback, String message) {
        // The callback's subscription is the enclosing ActivityHolder instance of this inner task
        // class.
        callback.subscription.super();
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void showImpl(Activity activity) {
        showMessage((BaseActivity) activity);
    }

    public void showMessage(BaseActivity a) {
        // If the fragment is not a QuotesFromScannerFragment, including when it is null, no
        // message is shown but complete() still runs.
        if (callback.subscription.fragment() instanceof QuotesFromScannerFragment) {
            ((QuotesFromScannerFragment) callback.subscription.fragment()).showSnackBar(message, false);
        }
        complete();
    }
}
