package atws.activity.melneno.restapiwebapp.lens.fin;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The financial lens web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class FinLensWebAppActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, FinLensWebAppActivity.class);
    }
}
