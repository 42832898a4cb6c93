package atws.shared.ui;

import android.view.animation.Animation;

/**
 * An animation listener that acts when the animation ends; start and repeat do nothing unless
 * overridden.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
