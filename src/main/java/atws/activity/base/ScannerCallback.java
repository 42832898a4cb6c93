/*
 * Handles custom screeners metadata by chaining a scanner request built from the first asset class
 * and the first screener, with an empty parameter map. An empty asset-class list or screener list
 * stops the chain with a toast. The scanner response or failure is then reported as a toast,
 * showing the number of contracts returned.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.util.BaseUIUtil;

import java.util.Collections;
import java.util.List;

import screenerapi.ScannerResult;
import screenerapi.ScreenerService;

import screeners.CustomScreenersMetadata;
import screeners.ScannerRequest;

import utils.ResponseCallback;

public class ScannerCallback implements ResponseCallback
{
    public final Activity activity;

    public ScannerCallback(Activity act) {
        activity = act;
    }

    @Override
    public void onFail(String error) {
        BaseUIUtil.runOnUiThread(() -> showError(activity, error));
    }

    @Override
    public void onSuccess(Object result) {
        submitScanner((CustomScreenersMetadata) result);
    }

    public void submitScanner(CustomScreenersMetadata metadata) {
        // Asset classes are checked before screeners, so with both lists empty only the
        // no-asset-classes toast appears.
        List<CustomScreenersMetadata.AssetClassInfo> assetClasses = metadata.getAssetClasses();
        if (!assetClasses.isEmpty()) {
            List<CustomScreenersMetadata.ScreenerInfo> screeners = metadata.getScreeners();
            if (!screeners.isEmpty()) {
                CustomScreenersMetadata.AssetClassInfo assetClass = assetClasses.get(0);
                ScannerRequest request = new ScannerRequest(assetClass.getCode(), assetClass.getName(), screeners.get(0),
                        Collections.emptyMap());
                // Runs when the scanner response arrives; both outcomes post their toasts to the
                // UI thread.
                ScreenerService.getInstance().requestScanner(request, new ResponseCallback() {
                    @Override
                    public void onFail(String error) {
                        BaseUIUtil.runOnUiThread(() -> showSnapshotFailed(activity, error));
                    }

                    public static void showSnapshotFailed(Activity act, String error) {
                        Toast.makeText(act, "Snapshot request failed. " + error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        showResult((ScannerResult) result);
                    }

                    public void showResult(ScannerResult result) {
                        BaseUIUtil.runOnUiThread(() -> showParsed(activity, result));
                    }

                    public static void showParsed(Activity act, ScannerResult result) {
                        // The count shown is the size of the result's contract list.
                        Toast.makeText(act, "Response parsed successfully. Got " + result.getContracts().size()
                                + " contracts", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(activity, "Snapshot was not requested. Custom metadata has no screeners",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Snapshot was not requested. Custom metadata has no asset classes",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static void showError(Activity act, String error) {
        Toast.makeText(act, "Error occurred: " + error, Toast.LENGTH_SHORT).show();
    }
}
