package atws.shared.ui.table;

import android.graphics.Color;
import android.view.View;

/**
 * Flashes a price cell when its value changes: green when the price went up, red when it went
 * down, for FLASH_MS; a first value or a non-numeric change does not flash.
 */
public final class PriceChangeHighlighter {
    public static final int UP_COLOR = Color.rgb(0x2E, 0x7D, 0x32);
    public static final int DOWN_COLOR = Color.rgb(0xC6, 0x28, 0x28);
    public static final long FLASH_MS = 600;

    private PriceChangeHighlighter() {
    }

    /** Compares the value with the one the tracker kept for the view; flashes the view on a change. */
    public static void highlight(RowChangeTracker tracker, View view, String value) {
        if (tracker == null || view == null) {
            return;
        }
        String previous = tracker.swap(view.getId(), value);
        Double before = parse(previous);
        Double after = parse(value);
        if (before == null || after == null || before.equals(after)) {
            return;
        }
        view.setBackgroundColor(after > before ? UP_COLOR : DOWN_COLOR);
        view.postDelayed(() -> view.setBackgroundColor(Color.TRANSPARENT), FLASH_MS);
    }

    /** The number of a price text ("1,234.50", "C12.3" with a state prefix); null when it has none. */
    static Double parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.replace(",", "").trim();
        int start = 0;
        while (start < s.length() && !Character.isDigit(s.charAt(start)) && s.charAt(start) != '-' && s.charAt(start) != '.') {
            start++;
        }
        try {
            return s.length() > start ? Double.valueOf(s.substring(start)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
