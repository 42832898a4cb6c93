package atws.impact.account.details;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The account details screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class AccountDetailsActivity extends BaseActivity<BaseSubscription> {
}
