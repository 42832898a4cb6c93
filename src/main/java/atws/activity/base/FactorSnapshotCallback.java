/*
 * Handles custom screeners metadata by chaining a factor snapshot request. It takes the first
 * asset class, finds that class's average-volume filter, and requests a snapshot with a fixed
 * filter value, sorted by price. Each dead end (no asset classes, no screeners, no filter) and the
 * final outcome are shown as toasts on the UI thread; a successful snapshot is reported by its
 * instrument count.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.util.BaseUIUtil;

import java.util.List;

import screenerapi.InstrumentsResult;
import screenerapi.ScreenerService;

import screeners.CustomScreenersMetadata;
import screeners.FactorSnapshotRequest;

import utils.ResponseCallback;

public class FactorSnapshotCallback implements ResponseCallback
{
    public final Activity activity;

    public FactorSnapshotCallback(Activity act) {
        activity = act;
    }

    @Override
    public void onFail(String error) {
        BaseUIUtil.runOnUiThread(() -> showError(activity, error));
    }

    @Override
    public void onSuccess(Object result) {
        requestFactorSnapshot((CustomScreenersMetadata) result);
    }

    public void requestFactorSnapshot(CustomScreenersMetadata metadata) {
        // Asset classes are checked before screeners, so with both lists empty only the
        // no-asset-classes toast appears; the screeners list is checked for emptiness but not
        // used.
        List<CustomScreenersMetadata.AssetClassInfo> assetClasses = metadata.getAssetClasses();
        if (!assetClasses.isEmpty()) {
            List<CustomScreenersMetadata.ScreenerInfo> screeners = metadata.getScreeners();
            if (!screeners.isEmpty()) {
                CustomScreenersMetadata.AssetClassInfo assetClass = assetClasses.get(0);
                // Takes the first filter of the first asset class whose key matches; null when
                // none does.
                CustomScreenersMetadata.FilterInfo filter = assetClass.getFilters().stream().filter(FactorSnapshotCallback::isAvgVolumeFilter)
                        .findFirst().orElse(null);
                if (filter != null) {
                    FactorSnapshotRequest request = new FactorSnapshotRequest(assetClass.getCode(), assetClass.getName(),
                            FilterValues.of(filter, "100000"), SortParams.of("price", -1));
                    // This nested callback runs when the snapshot response arrives, and it posts
                    // its toasts to the UI thread.
                    ScreenerService.getInstance().requestFactorSnapshot(request, new ResponseCallback() {
                        @Override
                        public void onFail(String error) {
                            BaseUIUtil.runOnUiThread(() -> showRequestFailed(activity, error));
                        }
                        private static void showRequestFailed(Activity act, String error) {
                            Toast.makeText(act, "Factor snapshot request failed. " + error, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            showResult((InstrumentsResult) result);
                        }

                        public void showResult(InstrumentsResult result) {
                            BaseUIUtil.runOnUiThread(() -> showParsed(activity, result));
                        }

                        public static void showParsed(Activity act, InstrumentsResult result) {
                            // The count shown is the size of the result's instrument list.
                            Toast.makeText(act, "Response parsed successfully. Got "
                                    + result.getInstruments().size() + " instruments", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    BaseUIUtil.runOnUiThread(() -> showFilterNotFound(activity));
                }
            } else {
                BaseUIUtil.runOnUiThread(() -> showNoScreeners(activity));
            }
        } else {
            BaseUIUtil.runOnUiThread(() -> showNoAssetClasses(activity));
        }
    }

    /**
     * An exact, case-sensitive key match; because equals is called on the constant, a null key
     * gives false.
     */
    public static boolean isAvgVolumeFilter(CustomScreenersMetadata.FilterInfo f) {
        return "AVGVOLUME_USD".equals(f.getKey());
    }

    private static void showError(Activity act, String error) {
        Toast.makeText(act, "Error occurred: " + error, Toast.LENGTH_SHORT).show();
    }

    private static void showFilterNotFound(Activity act) {
        Toast.makeText(act, "Factor snapshot was not requested. Filter not found", Toast.LENGTH_SHORT).show();
    }

    public static void showNoScreeners(Activity act) {
        Toast.makeText(act, "Factor snapshot was not requested. Custom metadata has no screeners",
                Toast.LENGTH_SHORT).show();
    }

    public static void showNoAssetClasses(Activity act) {
        Toast.makeText(act, "Factor snapshot was not requested. Custom metadata has no asset classes",
                Toast.LENGTH_SHORT).show();
    }
}
