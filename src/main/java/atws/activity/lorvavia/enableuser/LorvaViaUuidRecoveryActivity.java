package atws.activity.lorvavia.enableuser;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The account recovery screen for a device id. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaUuidRecoveryActivity extends BaseActivity<BaseSubscription> {

    public static final String FLAG_EXTRA = "atws.lorvavia.recovery.flag";

    public static void startLorvaViaUuidRecoveryActivity(Context context, boolean flag) {
        context.startActivity(createStartIntent(context, flag));
    }

    public static Intent createStartIntent(Context context, boolean flag) {
        Intent intent = new Intent(context, LorvaViaUuidRecoveryActivity.class);
        intent.putExtra(FLAG_EXTRA, flag);
        return intent;
    }
}
