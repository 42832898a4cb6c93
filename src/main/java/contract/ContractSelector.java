package contract;

import java.util.Collections;
import java.util.List;

/**
 * The types of the contract selection: what a quick add to the watchlist does, and the section of
 * the search results that was chosen.
 */
public final class ContractSelector {
    private ContractSelector() {
    }

    /**
     * NONE opens the contract; ADD adds it to the current watchlist; REMOVE removes it from there.
     */
    public enum QuickAddToWatchlist {
        NONE, ADD, REMOVE
    }

    /**
     * A section of the results: its sec type (null for options), whether choosing it opens the
     * options dialog, and the legs of a spread section.
     */
    public static class Section {
        private final String m_secType;
        private final boolean m_showsOptionsDialog;
        private final SpreadInfo m_spreadInfo;

        public Section(String secType, boolean showsOptionsDialog, SpreadInfo spreadInfo) {
            m_secType = secType;
            m_showsOptionsDialog = showsOptionsDialog;
            m_spreadInfo = spreadInfo != null ? spreadInfo : new SpreadInfo(Collections.emptyList());
        }

        public String secType() {
            return m_secType;
        }

        public boolean showsOptionsDialog() {
            return m_showsOptionsDialog;
        }

        public SpreadInfo spreadInfo() {
            return m_spreadInfo;
        }
    }

    /**
     * The legs of a spread.
     */
    public static class SpreadInfo {
        private final List m_legs;

        public SpreadInfo(List legs) {
            m_legs = legs;
        }

        public List legs() {
            return m_legs;
        }
    }
}
