package atws.activity.lorvavia.enableuser;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The account recovery screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaRecoveryActivity extends BaseActivity<BaseSubscription> {

    public static final String FLAG_EXTRA = "atws.lorvavia.recovery.flag";

    public static void startLorvaViaRecoveryActivity(Context context, boolean flag) {
        context.startActivity(createStartIntent(context, flag));
    }

    public static Intent createStartIntent(Context context, boolean flag) {
        Intent intent = new Intent(context, LorvaViaRecoveryActivity.class);
        intent.putExtra(FLAG_EXTRA, flag);
        return intent;
    }
}
