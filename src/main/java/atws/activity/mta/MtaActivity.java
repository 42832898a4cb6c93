package atws.activity.mta;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The mta screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class MtaActivity extends BaseActivity<BaseSubscription> {
}
