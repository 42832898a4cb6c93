package atws.activity.contractdetails2;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The contract details screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ContractDetailsActivity2 extends BaseActivity<BaseSubscription> {
}
