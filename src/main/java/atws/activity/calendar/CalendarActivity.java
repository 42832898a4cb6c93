package atws.activity.calendar;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The calendar screen that the navigator's class registry names. Shortest form: the screen's own
 * content is not part of this build.
 */
public class CalendarActivity extends BaseActivity<BaseSubscription> {
}
