package atws.shared.ui;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import utils.Logger2;

/**
 * A touch listener that fires events continuously.
 * It makes sense to re-use when long press or multiple press is needed (e.g.: to emulate auto repeat mode).<br>
 * <p>Usage:
 * <pre class="console">
 *    myButton.setOnTouchListener(new RepeatableClickListener());
 * </pre>
 */
public abstract class RepeatableTouchListener implements View.OnTouchListener {

    /**
     * Read on the UI thread before each posted repeat, so ticks already queued at release do
     * nothing.
     */
    public boolean touchReleased;
    // Calculated on first touch and reused afterwards.
    public static int accelerationBasePx = -1;
    
    /**
     * Weak, so all listeners share one timer while any still holds it; after it is collected, the
     * next listener creates a fresh one.
     */
    public static WeakReference sharedTimerRef;
    public final Timer timer;
    public Rect hitRect = new Rect();
    public RepeatTask repeatTask;
    
    public RepeatableTouchListener() {
        timer = obtainTimer();
    }

    public static Timer obtainTimer() {
        Timer result = sharedTimerRef != null ? (Timer) sharedTimerRef.get() : null;
        if (result != null) {
            return result;
        }
        // Daemon thread, so it never keeps the process alive.
        result = new Timer("Repeatable touch listener", /* runAsDaemon */ true);
        sharedTimerRef = new WeakReference(result);
        return result;
    }
    
    public class RepeatTask extends TimerTask {
        // Accessed by timer on each tick only.
        public int tickCount = 0;
        
        public final View view;
        public volatile int repeatCount;
        public volatile boolean accelerate;

        public RepeatTask(View view, int repeatCount, boolean accelerate) {
            this.view = view;
            this.repeatCount = repeatCount;
            this.accelerate = accelerate;
        }

        /**
         * Fires on every (repeatCount + 1)th tick. With acceleration from 5, gaps shrink 600, 500
         * … 100 ms, then every 100 ms tick; the first repeat comes at 750 ms.
         */
        @Override
        public void run() {
            if (tickCount++ >= repeatCount) {
                tickCount = 0;
                if (accelerate) {
                    repeatCount = Math.max(repeatCount - 1, 0);
                }
                view.post(new Runnable() {
                    public void run() {
                        if (!touchReleased) {
                            onRepeat(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called on each repeat tick while the view is pressed.
     *
     * @param view the view
     */
    public abstract void onRepeat(View view);

    /**
     * Calculates shortest distance between a point and a rectangle.
     */
    public final int distanceToRect(Rect rect, int x, int y) {
        int deltaX = distanceToRange(rect.left, rect.right, x);
        int deltaY = distanceToRange(rect.top, rect.bottom, y);
        return (int)Math.sqrt(deltaX*deltaX + deltaY*deltaY);
    }

    /**
     * Zero inside or on the range, otherwise distance to the nearer end: min 10, max 20, x 25
     * gives 5.
     */
    public final int distanceToRange(int min, int max, int x) {
        if(min - x < 0 && x - max < 0)
            return 0;
        if(min - x > 0 && x - max > 0)
            return Math.min(min - x, x - max);
        return Math.max(min - x, x - max);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden view stops any repeating still in progress.
            touchReleased = true;
            if (repeatTask != null) {
                repeatTask.cancel();
            }
            return false;
        }

        if (accelerationBasePx == -1) {
            // 200 dp in pixels, computed once and shared by all instances.
            accelerationBasePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, view.getResources().getDisplayMetrics());
        } 
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                // Cancel old
                if (repeatTask != null) {
                    repeatTask.cancel();
                }

                // Each press starts a fresh accelerating task, replacing any previous one.
                repeatTask = new RepeatTask(view, /* repeatCount */ 5, /* accelerate */ true);
                
                // In java.util.Timer the one and only one thread executes the TimerTasks serially as soon as they get launched, 
                // so TimerTasks must not run too long. This one wont.
                timer.schedule(repeatTask, /* delay */ 1000/4, /* period */ 1000/10);
                return false;
                
            case MotionEvent.ACTION_UP:
                // Stop with a simple timer task
                touchReleased = true;
                repeatTask.cancel();
                return false;
                
            // Every branch returns false so the view's own touch handling still runs.
            case MotionEvent.ACTION_MOVE:
                touchReleased = false;
                // Get hit area (outer relative to parent bounds)
                view.getHitRect(hitRect);
                // Event coordinates are view-local; adding left and top maps them into the parent
                // coordinates of hitRect.
                if (hitRect.contains((int) event.getX() + view.getLeft(), (int) event.getY() + view.getTop())) {
                    return false;
                }
                // Once the finger leaves the view, distance sets the pace instead of acceleration.
                if (repeatTask.accelerate) {
                    repeatTask.accelerate = false;
                }
                // Farther is faster: with base 400 px, 100 px away gives 4 (every 500 ms), 400 px
                // gives 1, beyond that 0 (every tick). Zero is raised to 1 to avoid dividing by
                // zero on the rect's right or bottom edge.
                int distance = distanceToRect(hitRect, (int) event.getX() + view.getLeft(), (int) event.getY() + view.getTop());
                if (distance == 0) {
                    distance = 1;
                }                    int repeatCount = Math.min(accelerationBasePx / distance, 5);
                if (repeatTask.repeatCount != repeatCount) {
                    repeatTask.repeatCount = repeatCount;
                }
                return false;
                
            case MotionEvent.ACTION_CANCEL:
                touchReleased = true;
                repeatTask.cancel();
                return false;
        }
        // Any other action stops repeating.
        touchReleased = true;
        repeatTask.cancel();
        Logger2.debug("Unexpected MotionEvent.getAction() = " + event.getAction() + " arrived.");
        return false;
    }
}
