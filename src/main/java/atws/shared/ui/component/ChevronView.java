/*
 * Holds a chevron's direction and turns the image to match: setDirection stores it and rotates the
 * view 180 degrees for UP and 0 for DOWN.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The chevron image of an expandable part; its direction turns the image.
 */
public class ChevronView extends AppCompatImageView {
    /**
     * Starts as DOWN, which matches the view's default rotation of 0.
     */
    private Chevron.Direction m_direction = Chevron.Direction.DOWN;

    public ChevronView(Context context) {
        super(context);
    }

    public ChevronView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Chevron.Direction direction) {
        m_direction = direction;
        setRotation(direction.rotation());
    }

    public Chevron.Direction direction() {
        return m_direction;
    }
}
