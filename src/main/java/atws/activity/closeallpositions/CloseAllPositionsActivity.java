package atws.activity.closeallpositions;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The screen that closes all positions of the account. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class CloseAllPositionsActivity extends BaseActivity<BaseSubscription> {

    public static void startActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CloseAllPositionsActivity.class));
    }
}
