package atws.activity.base;

/**
 * A screen part that takes part in the feedback (and three-dot menu) actions of its screen.
 */
public interface FeedbackAwareFragment {
    /**
     * Whether the screen may offer feedback while this part shows.
     */
    boolean allowFeedback();

    /**
     * Runs before the three-dot menu acts.
     */
    void beforeThreeDotMenuAction();
}
