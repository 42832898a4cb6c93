package trades;

/**
 * How the trades list is sorted, stored by its id.
 */
public enum TradeSortMethod {
    TIME("time"),
    SYMBOL("symbol"),
    SIDE("side");

    /**
     * The static part, named as the callers (also Kotlin code) reach it.
     */
    public static final CompanionObject Companion = new CompanionObject();

    private final String m_id;

    TradeSortMethod(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    /**
     * The default sort and lookups by id.
     */
    public static final class CompanionObject {
        private CompanionObject() {
        }

        /**
         * Newest trades first.
         */
        public TradeSortMethod getDefault() {
            return TIME;
        }

        public TradeSortMethod byId(String id) {
            for (TradeSortMethod m : values()) {
                if (m.m_id.equals(id)) {
                    return m;
                }
            }
            return getDefault();
        }
    }
}
