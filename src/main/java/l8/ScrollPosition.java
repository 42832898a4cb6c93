package l8;

/**
 * A scroll position of a list: the first visible row and its offset in pixels.
 */
public class ScrollPosition {
    private final int m_row;
    private final int m_offset;

    public ScrollPosition(int row, int offset) {
        m_row = row;
        m_offset = offset;
    }

    public int getRow() {
        return m_row;
    }

    public int getOffset() {
        return m_offset;
    }
}
