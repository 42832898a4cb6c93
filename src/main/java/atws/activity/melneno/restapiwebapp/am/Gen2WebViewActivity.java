package atws.activity.melneno.restapiwebapp.am;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The gen2 web view screen that the navigator's class registry names: hosts Gen2WebViewFragment
 * with the intent's start parameters.
 */
public class Gen2WebViewActivity extends RestWebAppActivity<Gen2WebViewFragment> {

    @Override
    public Gen2WebViewFragment createFragment() {
        Gen2WebViewFragment fragment = new Gen2WebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
