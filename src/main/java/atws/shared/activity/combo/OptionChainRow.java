package atws.shared.activity.combo;

import options.chain.OptionChainLegData;

/**
 * One strike of an option chain: its call leg and its put leg. A row without a strike is the underlying itself.
 */
public class OptionChainRow {
    private final String m_strike;
    private final OptionChainLegData m_call;
    private final OptionChainLegData m_put;
    private boolean m_failed;

    public OptionChainRow(String strike) {
        m_strike = strike;
        m_call = new OptionChainLegData(strike);
        m_put = new OptionChainLegData(strike);
    }

    /** The call or the put leg. */
    public OptionChainLegData leg(boolean isCall) {
        return isCall ? m_call : m_put;
    }

    /** The strike (the row's id in leg requests). */
    public String I0() {
        return m_strike;
    }

    /** The legs of this row could not be loaded. */
    public void p0() {
        m_failed = true;
    }

    public boolean isFailed() {
        return m_failed;
    }

    /** Sets the side's leg conidex. */
    public void z0(String conidex, boolean isCall) {
        leg(isCall).setLegConidex(conidex);
    }

    /** Sets the side's bid. */
    public void s0(String bid, boolean isCall) {
        leg(isCall).setBid(bid);
    }

    /** Sets the side's ask. */
    public void q0(String ask, boolean isCall) {
        leg(isCall).setAsk(ask);
    }

    /** Sets the side's last price. */
    public void y0(String last, boolean isCall) {
        leg(isCall).setLast(last);
    }
}
