/*
 * Turns a held stepper button into repeated step callbacks. On press, a background Timer waits 300
 * ms and then starts notifications that repeat with a shrinking delay, and each tick posts
 * onRepeat to the handler's thread. On release the timer is cancelled and, if it was still set,
 * one more notification is posted, so a quick tap gives one step; a cancel or an invisible view
 * stops without notifying. The lock guards repeatTimer between the touch thread and the timer
 * thread.
 */
package atws.shared.activity.orders;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class SpinnerRepeatTouchListener implements View.OnTouchListener {

    public final AtomicInteger repeatCount = new AtomicInteger();
    /**
     * Created with the looper of the thread that builds the listener, so notifications run on that
     * thread.
     */
    public final Handler handler = new Handler();
    public final Object lock = new Object();

    public final boolean isUp;
    public final SpinnerListener listener;
    public Timer repeatTimer;

    public interface SpinnerListener {
        void onRepeat(boolean up);
    }

    public SpinnerRepeatTouchListener(boolean isUp, SpinnerListener listener) {
        this.isUp = isUp;
        this.listener = listener;
    }

    public final void cancelTimer() {
        // Resets the count only when a timer existed; every caller already holds the lock.
        Timer timer = repeatTimer;
        if (timer != null) {
            timer.cancel();
            repeatTimer = null;
            repeatCount.set(0);
        }
    }

    public final void notifyListener() {
        listener.onRepeat(isUp);
    }

    public void postNotify() {
        handler.post(() -> notifyListener());
    }

    public final void scheduleNext(boolean incrementRepeat) {
        synchronized (lock) {
            // A release or cancel sets the timer to null, so a task that is already running ends
            // the chain here.
            if (repeatTimer == null) {
                return;
            }

            int repeatInterval = 0;
            // The first call passes false, giving a zero delay, so the first repeat fires right
            // after the 300 ms hold.
            if (incrementRepeat) {
                // Each repeat comes 50 ms sooner, down to 50 ms
                int n = repeatCount.incrementAndGet();
                // For example, n=1 gives 450 ms, n=2 gives 400 ms and n=9 gives 50 ms; from n=10
                // on the result is zero or less and is held at 50 ms.
                repeatInterval = 500 - (n * 50);
                if (repeatInterval <= 0) {
                    repeatInterval = 50;
                }
            }

            repeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postNotify();
                    scheduleNext(true);
                }
            }, repeatInterval);
        }
    }

    public void stopRepeat() {
        synchronized (lock) {
            cancelTimer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on views that are not visible are ignored, apart from stopping any repeat.
        if (v.getVisibility() != View.VISIBLE) {
            stopRepeat();
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                synchronized (lock) {
                    cancelTimer();
                    // Any earlier timer is cancelled first, so only one repeat chain runs per
                    // listener.
                    repeatTimer = new Timer("Long Press-" + (isUp ? "UP" : "DOWN") + "-Spinner");

                    repeatTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            scheduleNext(false);
                        }
                    }, 300);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                synchronized (lock) {
                    if (repeatTimer != null) {
                        cancelTimer();
                        // A release notifies once more while a cancel only stops; the repeatTimer
                        // check skips both when no press is in progress.
                        if (action == MotionEvent.ACTION_UP) {
                            postNotify();
                        }
                    }
                    break;
                }
            }
        }
        // Returning false leaves the event to other handlers, such as the view's own click
        // handling.
        return false;
    }
}
