package atws.activity.lorvavia.custverify;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The lorva via customer verification screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class LorvaViaCustomerVerificationActivity extends BaseActivity<BaseSubscription> {
}
