/*
 * Forwards touches that start inside a fixed rectangle of the parent to a delegate view, rewriting
 * each event's coordinates into the delegate's own space. The constructor keeps the hit rectangle
 * and a copy of it grown by the system touch slop. onTouchEvent uses the first rectangle to accept
 * a gesture on ACTION_DOWN, and the second to decide on later moves and the final up whether the
 * finger is still over the target. The touchInside flag carries that acceptance across the events
 * of one gesture.
 */
package atws.shared.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Implementation of {@link TouchDelegate} which one handles touches on the bounding box rather than on the actual view.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    public boolean touchInside;
    public View delegateView;
    
    public Rect hitBounds;
    public int touchSlop;
    public Rect expandedBounds;

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
        
        hitBounds = bounds;
        touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        expandedBounds = new Rect(bounds);
        // A negative inset grows the copy on every side. For example, a rectangle from 0,0 to
        // 100,40 with a slop of 8 becomes -8,-8 to 108,48, so small drifts past the edge still
        // count as hits.
        expandedBounds.inset(-touchSlop, -touchSlop);
        
        this.delegateView = delegateView;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;

        float x = event.getX();
        float y = event.getY();
        int keyX = (int) x;
        int keyY = (int) y;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInside = false;
                if (hitBounds.contains(keyX, keyY)) {
                    touchInside = true;
                    sendToDelegate = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Later events go to the delegate only if the gesture's DOWN landed inside
                // hitBounds. Leaving the expanded rectangle still forwards them, but as a miss.
                sendToDelegate = touchInside;
                if (sendToDelegate) {
                    if (!expandedBounds.contains(keyX, keyY)) {
                        hit = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = touchInside;
                touchInside = false;
                break;
        }

        if (sendToDelegate) {
            View dv = delegateView;
            // On a hit the real position is discarded. The point becomes 99% of the width and half
            // the height (integer division), for example 198,25 for a 200x50 view.
            if (hit) {
                // Move the event point close to the right edge of the delegate view, vertically centered.
                event.setLocation(dv.getWidth() * 0.99F, dv.getHeight() / 2);
            } else {
                // Send a fake event that has been moved outside of the delegate view
                float offset = -(touchSlop * 2);
                // Twice the slop above and to the left of the delegate's origin, so the point lies
                // outside the delegate's bounds.
                event.setLocation(offset, offset);
            }
            // The event object itself is changed. When nothing is forwarded, false is returned.
            handled = dv.dispatchTouchEvent(event);
        }
        return handled;
    }
}
