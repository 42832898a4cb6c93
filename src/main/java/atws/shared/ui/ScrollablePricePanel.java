package atws.shared.ui;

/**
 * The price panel that scrolls with the order entry; its state (expanded, scroll position) is
 * kept between screens.
 */
public final class ScrollablePricePanel {

    private ScrollablePricePanel() {
    }

    /** Whether the panel is expanded, and its scroll position. */
    public static final class State {
        public final boolean expanded;
        public final int position;

        public State(boolean expanded, int position) {
            this.expanded = expanded;
            this.position = position;
        }
    }
}
