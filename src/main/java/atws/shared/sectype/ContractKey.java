package atws.shared.sectype;

/**
 * The key of a cached contract: its contract id and name (symbol), written "id;name" as in the
 * contract keys of ContractId.
 */
public class ContractKey {
    public static final char SEPARATOR = ';';

    private final int m_id;
    private final String m_name;

    public ContractKey(int id, String name) {
        m_id = id;
        m_name = name;
    }

    /** The id part of a key; Integer.MAX_VALUE (no contract) when it is missing or not a number. */
    public static int parseId(String key) {
        if (key == null) {
            return Integer.MAX_VALUE;
        }
        int sep = key.indexOf(SEPARATOR);
        String id = (sep < 0 ? key : key.substring(0, sep)).trim();
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** The name part of a key; null when there is none. */
    public static String parseName(String key) {
        if (key == null) {
            return null;
        }
        int sep = key.indexOf(SEPARATOR);
        return sep < 0 || sep == key.length() - 1 ? null : key.substring(sep + 1);
    }

    public int id() {
        return m_id;
    }

    public String name() {
        return m_name;
    }

    public String key() {
        return m_name == null ? Integer.toString(m_id) : m_id + String.valueOf(SEPARATOR) + m_name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContractKey)) {
            return false;
        }
        ContractKey other = (ContractKey) o;
        return m_id == other.m_id && (m_name == null ? other.m_name == null : m_name.equals(other.m_name));
    }

    @Override
    public int hashCode() {
        return 31 * m_id + (m_name == null ? 0 : m_name.hashCode());
    }

    @Override
    public String toString() {
        return key();
    }
}
