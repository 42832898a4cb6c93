package atws.activity.scanners;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The stock scanner filters screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ScannerFiltersActivity extends BaseActivity<BaseSubscription> {

    public static void startStockScanner(Context context) {
        context.startActivity(new Intent(context, ScannerFiltersActivity.class));
    }
}
