/*
 * Handles the response to a predefined screeners metadata request, showing a success or error
 * toast on the UI thread. The response is cast but its content is not read.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.util.BaseUIUtil;

import screenerapi.ScreenersResponse;

import utils.ResponseCallback;

public class PredefinedScreenersCallback implements ResponseCallback
{
    public final Activity activity;

    public PredefinedScreenersCallback(Activity act) {
        activity = act;
    }

    @Override
    public void onFail(String error) {
        BaseUIUtil.runOnUiThread(() -> showError(activity, error));
    }

    @Override
    public void onSuccess(Object result) {
        // A response that is not a ScreenersResponse throws ClassCastException at this cast.
        onResponse((ScreenersResponse) result);
    }

    public void onResponse(ScreenersResponse result) {
        BaseUIUtil.runOnUiThread(() -> showParsed(activity));
    }

    private static void showParsed(Activity act) {
        Toast.makeText(act, "Response parsed successfully", Toast.LENGTH_SHORT).show();
    }

    private static void showError(Activity act, String error) {
        Toast.makeText(act, "Error occurred: " + error, Toast.LENGTH_SHORT).show();
    }
}
