/*
 * Feeds hand-built screener metadata straight to FactorSnapshotCallback.onSuccess and reads the
 * toast it leaves. This checks the two cases in which no factor snapshot is requested.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import atws.app.TestSession;
import screeners.CustomScreenersMetadata;

/** Rules: a factor snapshot needs the average-volume filter of the first asset class, and screeners in the metadata. */
@RunWith(RobolectricTestRunner.class)
public class FactorSnapshotCallbackTest {

    /**
     * Idles the main looper before reading the latest toast, so that any toast posted by the
     * callback has been shown.
     */
    private static String snapshotToast(Activity activity, CustomScreenersMetadata metadata) {
        new FactorSnapshotCallback(activity).onSuccess(metadata);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noRequestWithoutAverageVolumeFilterOrScreeners() {
        Activity activity = TestSession.openLoginScreen();
        // As the first assertion shows, a class whose only filter is avgvolume_usd still counts as
        // lacking the needed filter.
        CustomScreenersMetadata.AssetClassInfo stocks = new CustomScreenersMetadata.AssetClassInfo("STK", "Stocks",
                Arrays.asList(new CustomScreenersMetadata.FilterInfo("avgvolume_usd", "Avg volume")));
        CustomScreenersMetadata.ScreenerInfo top = new CustomScreenersMetadata.ScreenerInfo("TOP", "Top");

        assertEquals("Factor snapshot was not requested. Filter not found",
                snapshotToast(activity, new CustomScreenersMetadata(Arrays.asList(stocks), Arrays.asList(top))));
        // The same asset class with no screeners gives the screeners message and not the filter
        // message, so an empty screener list is reported first.
        assertEquals("Factor snapshot was not requested. Custom metadata has no screeners",
                snapshotToast(activity, new CustomScreenersMetadata(Arrays.asList(stocks), Collections.emptyList())));
    }
}
