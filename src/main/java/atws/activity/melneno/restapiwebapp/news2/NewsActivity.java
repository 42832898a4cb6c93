package atws.activity.melneno.restapiwebapp.news2;

import android.content.Context;
import android.content.Intent;
import atws.shared.web.WebAppParams;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;
import atws.shared.dialogs.NavigationHolder;

/**
 * The news web app screen: hosts the news fragment that the navigator names (the Impact one in the
 * Impact app); the start parameters travel as intent extras.
 */
public class NewsActivity extends RestWebAppActivity<BaseNewsFragment> {

    public static final String PARAMS_EXTRA = "atws.activity.webapp.url.data";

    public static Intent getStartIntent(Context context, WebAppParams params) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (params != null) {
            intent.putExtra(PARAMS_EXTRA, params);
        }
        return intent;
    }

    @Override
    public BaseNewsFragment createFragment() {
        BaseNewsFragment fragment;
        try {
            fragment = (BaseNewsFragment) NavigationHolder.getWebNavigation().getNewsFragmentClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
