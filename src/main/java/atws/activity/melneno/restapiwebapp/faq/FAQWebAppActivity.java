package atws.activity.melneno.restapiwebapp.faq;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The faqweb app screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class FAQWebAppActivity extends BaseActivity<BaseSubscription> {
}
