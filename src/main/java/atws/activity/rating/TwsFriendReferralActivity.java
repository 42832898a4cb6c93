package atws.activity.rating;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The friend referral screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class TwsFriendReferralActivity extends BaseActivity<BaseSubscription> {

    public static Intent createStartIntent(Context context) {
        return new Intent(context, TwsFriendReferralActivity.class);
    }
}
