/*
 * Defines debug-menu actions that start screener requests against the screener service. Each
 * action sends a metadata request with the same options and a matching callback, then at once
 * toasts that the request went out. The scanner, predefined-factors and factor-snapshot actions
 * all begin with custom metadata, and their callbacks send the second request. The
 * predefined-screeners action is the only one that asks for predefined metadata.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import screenerapi.ScreenerRequestOptions;
import screenerapi.ScreenerService;

public abstract class ScreenerRequests
{
    /**
     * These listeners are static fields, so they exist as soon as the class loads, and each simply
     * forwards the chosen activity to its request method.
     */
    public static DebugMenuController.DebugPromptListener scannerAction = (act) -> requestScanner(act);
    public static DebugMenuController.DebugPromptListener customScreenersAction = (act) -> requestCustomScreeners(act);
    public static DebugMenuController.DebugPromptListener predefinedScreenersAction = (act) -> requestPredefinedScreeners(act);
    public static DebugMenuController.DebugPromptListener predefinedFactorsAction = (act) -> requestPredefinedFactors(act);
    public static DebugMenuController.DebugPromptListener factorSnapshotAction = (act) -> requestFactorSnapshot(act);

    public static void requestScanner(Activity act) {
        // The toast appears right after the request is issued, before any response, so it confirms
        // only that the request was sent.
        ScreenerService.getInstance().requestCustomMetadata(new ScreenerRequestOptions(true, true, true), new ScannerCallback(act));
        Toast.makeText(act, "Request result for scanner", Toast.LENGTH_SHORT).show();
    }

    public static void requestCustomScreeners(Activity act) {
        ScreenerService.getInstance().requestCustomMetadata(new ScreenerRequestOptions(true, true, true), new CustomScreenersCallback(act));
        Toast.makeText(act, "Custom screeners metadata has requested", Toast.LENGTH_SHORT).show();
    }

    public static void requestPredefinedScreeners(Activity act) {
        ScreenerService.getInstance().requestPredefinedMetadata(new ScreenerRequestOptions(true, true, true), new PredefinedScreenersCallback(act));
        Toast.makeText(act, "Predefined screeners metadata has requested", Toast.LENGTH_SHORT).show();
    }

    public static void requestPredefinedFactors(Activity act) {
        ScreenerService.getInstance().requestCustomMetadata(new ScreenerRequestOptions(true, true, true), new PredefinedFactorsCallback(act));
        Toast.makeText(act, "Request predefined factors", Toast.LENGTH_SHORT).show();
    }

    public static void requestFactorSnapshot(Activity act) {
        ScreenerService.getInstance().requestCustomMetadata(new ScreenerRequestOptions(true, true, true), new FactorSnapshotCallback(act));
        Toast.makeText(act, "Request factor snapshot", Toast.LENGTH_SHORT).show();
    }
}
