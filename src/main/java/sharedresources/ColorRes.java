/*
 * Four shared names for colour resource ids in the app's R class; the ints are resource ids, not
 * colour values, and must be resolved through resources.
 */
package sharedresources;

import atws.app.R;

/**
 * Colour resource ids read without a theme (StringResources.getColor).
 */
public class ColorRes {

    public static final int neutralBackground = R.color.cd_neutral_background;
    public static final int red = R.color.notification_dot_red;
    public static final int bulletin_badge_background = R.color.bulletin_badge_background;
    public static final int bulletin_badge_foreground = R.color.bulletin_badge_foreground;
}
