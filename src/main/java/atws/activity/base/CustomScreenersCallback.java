/*
 * Handles the response to a custom screeners metadata request and reports only its outcome: a
 * success toast or an error toast, each posted to the UI thread. The metadata content itself is
 * not inspected.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.util.BaseUIUtil;

import screeners.CustomScreenersMetadata;

import utils.ResponseCallback;

public class CustomScreenersCallback implements ResponseCallback
{
    public final Activity activity;

    public CustomScreenersCallback(Activity act) {
        activity = act;
    }

    @Override
    public void onFail(String error) {
        BaseUIUtil.runOnUiThread(() -> showError(activity, error));
    }

    @Override
    public void onSuccess(Object result) {
        // Casts the result, so any response that is not CustomScreenersMetadata throws
        // ClassCastException.
        onMetadataReceived((CustomScreenersMetadata) result);
    }

    public void onMetadataReceived(CustomScreenersMetadata result) {
        BaseUIUtil.runOnUiThread(() -> showParsed(activity));
    }

    public static void showParsed(Activity act) {
        Toast.makeText(act, "Response parsed successfully", Toast.LENGTH_SHORT).show();
    }

    private static void showError(Activity act, String error) {
        Toast.makeText(act, "Error occurred: " + error, Toast.LENGTH_SHORT).show();
    }
}
