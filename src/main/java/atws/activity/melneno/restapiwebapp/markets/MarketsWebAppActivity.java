package atws.activity.melneno.restapiwebapp.markets;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The markets web app screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class MarketsWebAppActivity extends BaseActivity<BaseSubscription> {
}
