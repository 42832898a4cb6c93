package k5;

import atws.app.R;

/**
 * Styleable resource ids (attributes of the app's own views).
 */
public class StyleableRes {
    public static final int[] TwsNotificationButton = R.styleable.TwsNotificationButton;
    public static final int TwsNotificationButton_dropTouchEvents = R.styleable.TwsNotificationButton_dropTouchEvents;
}
