package atws.activity.contactus;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The contact us screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ContactUsActivity extends BaseActivity<BaseSubscription> {
}
