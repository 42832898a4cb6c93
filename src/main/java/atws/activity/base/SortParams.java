package atws.activity.base;

/**
 * Sort order of a screener request: the field, and the direction (1 ascending, -1 descending).
 */
public class SortParams {
    private final String m_field;
    private final int m_direction;

    public SortParams(String field, int direction) {
        m_field = field;
        m_direction = direction;
    }

    public static SortParams of(String field, int direction) {
        return new SortParams(field, direction);
    }

    public String field() {
        return m_field;
    }

    public int direction() {
        return m_direction;
    }
}
