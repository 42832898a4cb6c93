package atws.shared.persistent;

import records.Record;

/**
 * The feature introductions (tours shown once to a user), each with its state, priority and
 * when it was shown. FeatureIntroManager stores them as records: 1 name, 2 state, 3 shown time.
 */
public enum FeatureIntro {
    MOBILE_TOUR_VIDEO(10, false),
    MTA(20, false);

    /** Where an intro stands for the user. */
    public enum State {
        STATE_INITIAL, STATE_TO_BE_SHOWN, STATE_SHOWN;

        public boolean isShown() {
            return this == STATE_SHOWN;
        }
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final int m_priority;
    private final boolean m_need24HourWait;
    private volatile State m_state = State.STATE_INITIAL;
    private volatile long m_shownTime;

    FeatureIntro(int priority, boolean need24HourWait) {
        m_priority = priority;
        m_need24HourWait = need24HourWait;
    }

    public State state() {
        return m_state;
    }

    /** Sets the state; turning shown records the time. */
    public void state(State state) {
        m_state = state == null ? State.STATE_INITIAL : state;
        if (m_state == State.STATE_SHOWN) {
            m_shownTime = System.currentTimeMillis();
        }
    }

    public int priority() {
        return m_priority;
    }

    /** Whether this intro waits 24 hours after another one was shown. */
    public boolean need24HourWait() {
        return m_need24HourWait;
    }

    public boolean wasShownLessThan24hAgo() {
        return m_state == State.STATE_SHOWN && System.currentTimeMillis() - m_shownTime < DAY_MS;
    }

    /** An intro can be shown while it was not shown yet. */
    public boolean canBeShown() {
        return m_state != State.STATE_SHOWN;
    }

    /** A new user gets the feature as it is; nothing of an older version to adjust. */
    public void applyDefaultsForNewUser() {
        m_shownTime = System.currentTimeMillis();
    }

    /** An upgrading user is shown the intro later: the shown time is cleared. */
    public void applyDefaultsForUpgradeUser() {
        m_shownTime = 0;
    }

    public String encode() {
        Record r = new Record();
        r.setString(1, name());
        r.setString(2, m_state.name());
        r.setLong(3, m_shownTime);
        return r.encode();
    }

    /** Takes the state and shown time of a stored record. */
    public void init(Record record) {
        String state = record.getString(2);
        try {
            m_state = state == null ? State.STATE_INITIAL : State.valueOf(state);
        } catch (IllegalArgumentException e) {
            m_state = State.STATE_INITIAL;
        }
        m_shownTime = record.getLong(3);
    }
}
