package atws.activity.base;

/**
 * A screen of the program (see BaseActivity).
 */
public interface PageBase {
    /**
     * Whether the toolbar shows the feedback button on this screen.
     */
    boolean showFeedbackButton();
}
