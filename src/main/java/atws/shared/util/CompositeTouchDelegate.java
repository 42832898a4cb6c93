package atws.shared.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch delegate of a container that hands touches in several areas each to its own view
 * (e.g. a small toggle that reacts to a larger area around it).
 */
public class CompositeTouchDelegate extends TouchDelegate {
    private final List<TouchDelegate> m_delegates = new ArrayList<>();

    public CompositeTouchDelegate(View container) {
        super(new Rect(), container);
    }

    /** Touches inside bounds (in the container's coordinates) go to the view. */
    public void addDelegate(View view, Rect bounds) {
        m_delegates.add(new TouchDelegate(new Rect(bounds), view));
    }

    public void clear() {
        m_delegates.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (TouchDelegate delegate : m_delegates) {
            // Each delegate gets its own copy: it may move the event into its view's coordinates.
            MotionEvent copy = MotionEvent.obtain(event);
            boolean handled = delegate.onTouchEvent(copy);
            copy.recycle();
            if (handled) {
                return true;
            }
        }
        return false;
    }
}
