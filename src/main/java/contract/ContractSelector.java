package contract;

import java.util.Collections;
import java.util.List;

/**
 * The base of a contract selector: its state (each change goes to onStateChanged) and whether it
 * searches by extra data (extended search); and the types of the contract selection: what a quick
 * add to the watchlist does, and the section of the search results that was chosen.
 */
public abstract class ContractSelector {
    private int m_state;
    private boolean m_extendedSearch;

    public void setState(int state) {
        m_state = state;
        onStateChanged(state);
    }

    public abstract void onStateChanged(int state);

    public boolean isExtendedSearch() {
        return m_extendedSearch;
    }

    /** The other selector takes this one's state (it hears the change) and search mode. */
    public void copyStateTo(ContractSelector other) {
        other.m_extendedSearch = m_extendedSearch;
        other.setState(m_state);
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
