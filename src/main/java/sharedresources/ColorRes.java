package sharedresources;

import atws.app.R;

/**
 * Colour resource ids read without a theme (StringResources.getColor).
 */
public class ColorRes {

    public static final int neutralBackground = R.color.cd_neutral_background;
}
