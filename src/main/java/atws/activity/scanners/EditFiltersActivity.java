package atws.activity.scanners;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The edit filters screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class EditFiltersActivity extends BaseActivity<BaseSubscription> {
}
