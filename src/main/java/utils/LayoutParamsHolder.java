package utils;

/**
 * A pair of values: start/end or top/bottom margins (null for "leave as is"), or any two cached
 * values.
 */
public class LayoutParamsHolder {
    private final Object m_first;
    private final Object m_second;

    public LayoutParamsHolder(Object first, Object second) {
        m_first = first;
        m_second = second;
    }

    public Object first() {
        return m_first;
    }

    public Object second() {
        return m_second;
    }

    @Override
    public String toString() {
        return "(" + m_first + ", " + m_second + ")";
    }
}
