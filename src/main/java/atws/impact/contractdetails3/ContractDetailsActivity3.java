package atws.impact.contractdetails3;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The Impact contract details screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ContractDetailsActivity3 extends BaseActivity<BaseSubscription> {
}
