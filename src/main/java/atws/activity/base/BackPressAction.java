package atws.activity.base;

/**
 * What back does on a screen part that can take it over (e.g. a web app in configuration mode).
 */
public interface BackPressAction {
    /**
     * Whether the action applies now.
     */
    boolean isEnabled();

    /**
     * Whether back is handled by the screen part instead of leaving the screen.
     */
    boolean interceptsBack();

    /**
     * Whether back must not leave the screen: the action applies and takes back over.
     */
    default boolean isBlocking() {
        return isEnabled() && interceptsBack();
    }

    /**
     * Back leaves the screen: the action applies and does not take back over.
     */
    BackPressAction CLOSE = new BackPressAction() {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean interceptsBack() {
            return false;
        }
    };
}
