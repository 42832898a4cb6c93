package atws.activity.base;

/**
 * A screen that may offer the feedback item of its page menu.
 */
public interface IFeedbackProvider {
    boolean allowFeedback();
}
