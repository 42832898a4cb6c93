package atws.activity.melneno.restapiwebapp.discover;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The discover web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class DiscoverActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartIntent(Context context, String value) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        intent.putExtra("atws.discover.param", value);
        return intent;
    }
}
