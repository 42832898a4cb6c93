package atws.shared.ui.component;

/**
 * How a private value (amount, P&L) shows: as it is, or hidden behind a mask.
 */
public enum PrivacyDisplayMode {
    SHOW, NORMAL, HIDE, HIDE_PASSTHROW_CLICK,
    /** Like an account id: all but its last three characters are masked. */
    MASK;

    public static final String MASK_TEXT = "\u2022\u2022\u2022\u2022";

    /** The text as this mode shows it; empty texts stay empty. */
    public CharSequence getFormattedText(CharSequence text) {
        if (this == SHOW || this == NORMAL || text == null || text.length() == 0) {
            return text;
        }
        if (this == MASK) {
            return text.length() > 3 ? MASK_TEXT + text.subSequence(text.length() - 3, text.length()) : text;
        }
        return MASK_TEXT;
    }
}
