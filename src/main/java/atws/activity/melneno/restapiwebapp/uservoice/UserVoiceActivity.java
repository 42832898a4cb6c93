package atws.activity.melneno.restapiwebapp.uservoice;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The user voice (feedback forum) web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class UserVoiceActivity extends BaseActivity<BaseSubscription> {

    public static Intent prepareStartIntent(Context context) {
        return new Intent(context, UserVoiceActivity.class);
    }
}
