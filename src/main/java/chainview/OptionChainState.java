package chainview;

import utils.StringList;

/**
 * What an option chain screen shows: the expiries of the chain, the rows of the selected expiry, whether the
 * strategy builder is open and whether the underlying's quote and leg are in use. The screen keeps it across
 * its own re-creation; the subscription logic drives it.
 */
public class OptionChainState {
    private static final OptionChainRowSource NO_ROWS = new OptionChainRowSource(null, null);

    private StringList m_expiries;
    private StringList m_futUnderlyings;
    private OptionChainRowSource m_rows;
    private boolean m_builderOpen;
    private boolean m_underlyingQuotes = true;
    private boolean m_underlyingSelected;

    /** The strategy builder opened or closed. */
    public void a(boolean builderOpen) {
        m_builderOpen = builderOpen;
    }

    /** The chain is loaded again (another exchange or filter): forgets the expiries and rows. */
    public void b() {
        m_expiries = null;
        m_rows = null;
    }

    /** The rows of the selected expiry (none yet: an empty source). */
    public OptionChainRowSource d() {
        return m_rows != null ? m_rows : NO_ROWS;
    }

    public void setRows(OptionChainRowSource rows) {
        m_rows = rows;
    }

    /** The underlying's quote is not shown (no stock leg, or the chain is loading again). */
    public void e() {
        m_underlyingQuotes = false;
    }

    /** The expiries (and the futures underlyings, when the chain has them) of the chain reply. */
    public void g(StringList expiries, StringList futUnderlyings) {
        m_expiries = expiries;
        m_futUnderlyings = futUnderlyings;
    }

    public StringList expiries() {
        return m_expiries;
    }

    public StringList futUnderlyings() {
        return m_futUnderlyings;
    }

    /** True once the expiries are known. */
    public boolean h() {
        return m_expiries != null;
    }

    /** The underlying's own leg was added to or taken off the selection. */
    public void j() {
        m_underlyingSelected = !m_underlyingSelected;
    }

    /** The screen is gone for good. */
    public void o() {
        m_rows = null;
        m_expiries = null;
    }

    /** The subscription stopped: the rows are requested again on return. */
    public void p() {
        m_rows = null;
    }
}
