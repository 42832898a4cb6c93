package atws.activity.contractdetails4;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The contract details (version 4) screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ContractDetailsActivity4 extends BaseActivity<BaseSubscription> {
}
