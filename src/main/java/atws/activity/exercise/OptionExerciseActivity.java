package atws.activity.exercise;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The option exercise screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class OptionExerciseActivity extends BaseActivity<BaseSubscription> {
}
