package res;

import atws.app.R;

/**
 * Drawable resource ids of the icons set into texts.
 */
public class DrawableRes {

    /** The warning icon put in front of a text. */
    public static final int inlineIcon = R.drawable.inline_icon;
    /** The icon put at the end of a text. */
    public static final int trailingIcon = R.drawable.trailing_icon;
    public static final int crypto_plus_intro_dark = R.drawable.crypto_plus_intro_dark;
    public static final int crypto_plus_intro_light = R.drawable.crypto_plus_intro_light;
    public static final int notification_button = R.drawable.notification_button;
    public static final int notification_button_dot = R.drawable.notification_button_dot;
    public static final int notification_button_bulletin = R.drawable.notification_button_bulletin;
}
