package atws.shared.ui.table;

/**
 * Pips of a shown value: how many of its trailing digits are the fractional pips that the row's
 * instrument quotes beyond its regular tick (sort key: the instrument's decimals, negative for none).
 */
public final class PipsCalculator {
    private PipsCalculator() {
    }

    /**
     * The count of digits after the decimal point beyond the instrument's decimals (sortKey); 0 when
     * the text has no fraction or no more digits than that.
     */
    public static int countPips(String text, int sortKey) {
        if (text == null || sortKey < 0) {
            return 0;
        }
        int dot = text.indexOf('.');
        if (dot < 0) {
            return 0;
        }
        int digits = 0;
        for (int i = dot + 1; i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            digits++;
        }
        return Math.max(0, digits - sortKey);
    }
}
