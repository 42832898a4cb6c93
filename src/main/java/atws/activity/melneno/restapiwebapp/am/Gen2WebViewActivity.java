package atws.activity.melneno.restapiwebapp.am;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The gen2 web view screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class Gen2WebViewActivity extends BaseActivity<BaseSubscription> {
}
