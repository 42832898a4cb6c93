package atws.activity.melneno.restapiwebapp.news2;

import android.content.Context;
import android.content.Intent;
import atws.shared.web.WebAppParams;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The news web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class NewsActivity extends BaseActivity<BaseSubscription> {

    public static final String PARAMS_EXTRA = "atws.activity.webapp.url.data";

    public static Intent getStartIntent(Context context, WebAppParams params) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (params != null) {
            intent.putExtra(PARAMS_EXTRA, params);
        }
        return intent;
    }
}
