package atws.activity.orders.orderconditions;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The order conditions screen. Shortest form: the screen's own content is not part of this build;
 * it is started for a result with the conditions to edit.
 */
public class OrderConditionsActivity extends BaseActivity<BaseSubscription> {
    public static final String DATA_EXTRA = "atws.order.conditions.data";
    public static final String ALLOW_EDIT_EXTRA = "atws.order.conditions.allow_edit";

    public static void startForResult(Context context, ActivityResultLauncher launcher, OrderConditionsData data, boolean allowEdit) {
        Intent intent = new Intent(context, OrderConditionsActivity.class);
        intent.putExtra(DATA_EXTRA, data);
        intent.putExtra(ALLOW_EDIT_EXTRA, allowEdit);
        launcher.launch(intent);
    }
}
