package instrument;

/**
 * Groups of contract search results by type.
 */
public final class TypeGroupData {
    private TypeGroupData() {
    }

    /**
     * One option chain group: its security type code and underlying.
     */
    public static class ChainKey {
        private final String m_secTypeCode;
        private final String m_underlying;

        public ChainKey(String secTypeCode, String underlying) {
            m_secTypeCode = secTypeCode;
            m_underlying = underlying;
        }

        public String secTypeCode() {
            return m_secTypeCode;
        }

        public String underlying() {
            return m_underlying;
        }
    }
}
