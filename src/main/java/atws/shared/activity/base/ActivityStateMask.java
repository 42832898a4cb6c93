package atws.shared.activity.base;

/**
 * The lifecycle state of a screen as a set of flags: created, started, resumed and whether its
 * instance state has been saved (after which no fragment transaction or dialog may run).
 */
public class ActivityStateMask {
    public static final int CREATED = 1;
    public static final int STARTED = 1 << 1;
    public static final int RESUMED = 1 << 2;
    public static final int SAVED = 1 << 3;
    public static final int DESTROYED = 1 << 4;
    public static final int RECREATING = 1 << 5;

    private int m_mask;

    public void set(int flag) {
        m_mask |= flag;
    }

    public void clear(int flag) {
        m_mask &= ~flag;
    }

    public boolean is(int flag) {
        return (m_mask & flag) != 0;
    }

    public void onCreated() {
        set(CREATED);
        clear(SAVED);
        clear(DESTROYED);
    }

    public void onStarted() {
        set(STARTED);
        clear(SAVED);
    }

    public void onResumed() {
        set(RESUMED);
        clear(SAVED);
    }

    public void onPaused() {
        clear(RESUMED);
    }

    public void onStopped() {
        clear(STARTED);
    }

    public void onSaved() {
        set(SAVED);
    }

    public void onDestroyed() {
        m_mask = DESTROYED;
    }

    public boolean isCreated() {
        return is(CREATED);
    }

    public boolean isStarted() {
        return is(STARTED);
    }

    public boolean isResumed() {
        return is(RESUMED);
    }

    public boolean isSaved() {
        return is(SAVED);
    }

    public boolean isDestroyed() {
        return is(DESTROYED);
    }

    /** Not resumed: the screen is not in front. */
    public boolean isPaused() {
        return !isResumed();
    }

    /** The screen goes only to be made again at once (e.g. the device turned). */
    public boolean isRecreating() {
        return is(RECREATING);
    }

    @Override
    public String toString() {
        return "ActivityStateMask[created=" + isCreated() + ", started=" + isStarted() + ", resumed=" + isResumed()
                + ", saved=" + isSaved() + ", destroyed=" + isDestroyed() + "]";
    }
}
