package atws.shared.ui.component;

/**
 * How a private value (amount, P&L) shows: as it is, or hidden behind a mask.
 */
public enum PrivacyDisplayMode {
    SHOW, HIDE, HIDE_PASSTHROW_CLICK;

    public static final String MASK = "\u2022\u2022\u2022\u2022";

    /** The text as this mode shows it; empty texts stay empty. */
    public CharSequence getFormattedText(CharSequence text) {
        if (this == SHOW || text == null || text.length() == 0) {
            return text;
        }
        return MASK;
    }
}
