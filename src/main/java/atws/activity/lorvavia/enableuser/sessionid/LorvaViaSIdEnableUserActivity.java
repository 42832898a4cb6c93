package atws.activity.lorvavia.enableuser.sessionid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The screen that enables a user from a session id link. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaSIdEnableUserActivity extends BaseActivity<BaseSubscription> {

    public static Intent createStartIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, LorvaViaSIdEnableUserActivity.class);
        intent.setData(uri);
        return intent;
    }
}
