/*
 * An animator listener that sets the given view to GONE once an animation ends, so it no longer
 * takes layout space.
 */
package atws.activity.trades.unlimited

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class HideOnAnimationEnd(
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
