package l8;

/**
 * A constant with a numeric code and a name. Two constants are equal when their codes are.
 */
public class CodedEnum {
    private final int m_code;
    private final String m_name;

    public CodedEnum(int code, String name) {
        m_code = code;
        m_name = name;
    }

    public int getCode() {
        return m_code;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((CodedEnum) o).m_code == m_code;
    }

    @Override
    public int hashCode() {
        return m_code;
    }
}
