package atws.activity.scanners;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The scanner screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ScannerActivity extends BaseActivity<BaseSubscription> {
}
