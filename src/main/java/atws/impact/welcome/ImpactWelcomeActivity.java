package atws.impact.welcome;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.image.WelcomeActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact welcome screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactWelcomeActivity extends BaseActivity<BaseSubscription> {

    /** Opens the welcome screen over the given one; openLogin as in WelcomeActivity.createStartIntent. */
    public static void start(Activity activity, boolean openLogin) {
        Intent intent = new Intent(activity, ImpactWelcomeActivity.class);
        intent.putExtra(WelcomeActivity.OPEN_LOGIN_EXTRA, openLogin);
        activity.startActivity(intent);
    }
}
