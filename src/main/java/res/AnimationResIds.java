/*
 * Resource ids of the four slide animations used when pages move left or right.
 */
package res;

import atws.app.R;

/**
 * Animation resource ids (page slides).
 */
public class AnimationResIds {

    public static final int slideInLeft = R.anim.slide_in_left;
    public static final int slideInRight = R.anim.slide_in_right;
    public static final int slideOutLeft = R.anim.slide_out_left;
    public static final int slideOutRight = R.anim.slide_out_right;
}
