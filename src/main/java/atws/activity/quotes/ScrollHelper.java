package atws.activity.quotes;

import java.util.List;

import l8.ScrollPosition;

/**
 * Keeps the scroll position of the page list that is shown: the first visible row and how far it
 * is scrolled out of view, so a page shows the same rows when it comes back.
 */
public final class ScrollHelper {
    private static int s_row;
    private static int s_offset;

    private ScrollHelper() {
    }

    /**
     * The list was scrolled: its first visible row and that row's offset.
     */
    public static void onScrolled(int firstRow, int offset) {
        s_row = firstRow;
        s_offset = offset;
    }

    public static ScrollPosition currentState() {
        return new ScrollPosition(s_row, s_offset);
    }

    /**
     * The position to apply to the rows: a row past the end moves to the last row.
     */
    public static void restorePosition(List rows, int row, int offset) {
        int size = rows == null ? 0 : rows.size();
        s_row = Math.max(0, Math.min(row, size - 1));
        s_offset = s_row == row ? offset : 0;
    }
}
