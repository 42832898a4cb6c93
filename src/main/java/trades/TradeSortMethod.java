package trades;

import atws.app.R;

import resources.StringResources;

/**
 * How the trades list is sorted, stored by its id: newest first, by symbol (either way), or buys
 * before sells (or sells before buys).
 */
public enum TradeSortMethod {
    TIME("time", R.string.SORT_TRADES_TIME),
    ALPHABETICAL_SYMBOL("symbol", R.string.SORT_TRADES_SYMBOL),
    ALPHABETICAL_SYMBOL_REVERSED("symbol_reversed", R.string.SORT_TRADES_SYMBOL_REVERSED),
    BUYS_AND_SELLS("buys", R.string.SORT_TRADES_BUYS),
    SELLS_AND_BUYS("sells", R.string.SORT_TRADES_SELLS);

    /**
     * The static part, named as the callers (also Kotlin code) reach it.
     */
    public static final CompanionObject Companion = new CompanionObject();

    private final String m_id;
    private final int m_nameId;

    TradeSortMethod(String id, int nameId) {
        m_id = id;
        m_nameId = nameId;
    }

    public String getId() {
        return m_id;
    }

    /** The name the sort pill and the sort sheet show. */
    public String getSortName() {
        return StringResources.getString(m_nameId);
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
