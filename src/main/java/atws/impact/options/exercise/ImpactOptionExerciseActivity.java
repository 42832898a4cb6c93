package atws.impact.options.exercise;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact option exercise screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class ImpactOptionExerciseActivity extends BaseActivity<BaseSubscription> {
}
