package atws.activity.video;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The video screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class VideoActivity extends BaseActivity<BaseSubscription> {
}
