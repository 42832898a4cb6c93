/*
 * Handles custom screeners metadata by chaining a request for predefined factors for the first
 * asset class. An empty asset-class list or screener list stops the chain with a toast. Otherwise
 * the factors response, or its failure, is reported as a toast on the UI thread, showing the
 * number of factors received.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.util.BaseUIUtil;

import java.util.List;

import screenerapi.FactorsRequest;
import screenerapi.FactorsResult;
import screenerapi.ScreenerService;

import screeners.CustomScreenersMetadata;

import utils.ResponseCallback;

public class PredefinedFactorsCallback implements ResponseCallback
{
    public final Activity activity;

    public PredefinedFactorsCallback(Activity act) {
        activity = act;
    }

    @Override
    public void onFail(String error) {
        BaseUIUtil.runOnUiThread(() -> showError(activity, error));
    }

    @Override
    public void onSuccess(Object result) {
        requestFactors((CustomScreenersMetadata) result);
    }

    public void requestFactors(CustomScreenersMetadata metadata) {
        // Asset classes are checked before screeners; the screeners list only gates the request,
        // and only the first asset class's code goes into it.
        List<CustomScreenersMetadata.AssetClassInfo> assetClasses = metadata.getAssetClasses();
        if (!assetClasses.isEmpty()) {
            List<CustomScreenersMetadata.ScreenerInfo> screeners = metadata.getScreeners();
            if (!screeners.isEmpty()) {
                CustomScreenersMetadata.AssetClassInfo assetClass = assetClasses.get(0);
                FactorsRequest request = new FactorsRequest(assetClass.getCode());
                // Runs later, when the factors response arrives, and reports through toasts posted
                // to the UI thread.
                ScreenerService.getInstance().requestPredefinedFactors(request, new ResponseCallback() {
                    @Override
                    public void onFail(String error) {
                        BaseUIUtil.runOnUiThread(() -> showRequestFailed(activity, error));
                    }

                    private static void showRequestFailed(Activity act, String error) {
                        Toast.makeText(act, "Predefined factors request failed. " + error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showResult((FactorsResult) result);
                    }

                    public void showResult(FactorsResult result) {
                        BaseUIUtil.runOnUiThread(() -> showParsed(activity, result));
                    }

                    public static void showParsed(Activity act, FactorsResult result) {
                        // The count shown is the size of the result's factor list.
                        Toast.makeText(act, "Response parsed successfully. Got "
                                + result.getFactors().size() + " factors", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                BaseUIUtil.runOnUiThread(() -> showNoScreeners(activity));
            }
        } else {
            BaseUIUtil.runOnUiThread(() -> showNoAssetClasses(activity));
        }
    }

    private static void showError(Activity act, String error) {
        Toast.makeText(act, "Error occurred: " + error, Toast.LENGTH_SHORT).show();
    }

    private static void showNoScreeners(Activity act) {
        Toast.makeText(act, "Predefined factors was not requested. Custom metadata has no screeners",
                Toast.LENGTH_SHORT).show();
    }

    public static void showNoAssetClasses(Activity act) {
        Toast.makeText(act, "Predefined factors was not requested. Custom metadata has no asset classes",
                Toast.LENGTH_SHORT).show();
    }
}
