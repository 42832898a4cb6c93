package chainview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import atws.shared.activity.combo.OptionChainRow;
import options.chain.LegContractDescription;
import utils.ChartPeriodList;

/**
 * The rows (strikes) of one expiry of an option chain: built from the strikes reply, filled by the legs replies.
 * A listener (the screen) hears each change.
 */
public class OptionChainRowSource {
    /** Strike lists of the replies are separated like the other chain lists. */
    public static final String SEPARATOR = "\u001e";

    private final String m_expiry;
    private final List<OptionChainRow> m_rows = new ArrayList<>();
    private final Runnable m_listener;
    private String m_chainKey;
    private String m_atmStrike;

    public OptionChainRowSource(String expiry, Runnable listener) {
        m_expiry = expiry;
        m_listener = listener;
    }

    /** The expiry of these rows. */
    public String l() {
        return m_expiry;
    }

    /** The chain key the strikes reply named. */
    public String q() {
        return m_chainKey;
    }

    public String atmStrike() {
        return m_atmStrike;
    }

    /** The rows, strikes ascending. */
    public List u() {
        return Collections.unmodifiableList(m_rows);
    }

    /** The strikes of the rows, as the legs request takes them. */
    public ChartPeriodList strikes() {
        ChartPeriodList strikes = new ChartPeriodList();
        for (OptionChainRow row : m_rows) {
            strikes.add(row.I0());
        }
        return strikes;
    }

    /** Builds the rows from the strikes reply: one row per strike of calls or puts, in strike order. */
    public void m(String chainKey, String callStrikes, String putStrikes, String atmStrike) {
        m_chainKey = chainKey;
        m_atmStrike = atmStrike;
        List<String> strikes = new ArrayList<>();
        for (String list : new String[]{callStrikes, putStrikes}) {
            if (list != null && !list.isEmpty()) {
                for (String strike : list.split(SEPARATOR)) {
                    if (!strikes.contains(strike)) {
                        strikes.add(strike);
                    }
                }
            }
        }
        strikes.sort((a, b) -> Double.compare(Double.parseDouble(a), Double.parseDouble(b)));
        m_rows.clear();
        for (String strike : strikes) {
            m_rows.add(new OptionChainRow(strike));
        }
        s();
    }

    /** Puts the legs of one side into the rows of their strikes. */
    public void r(boolean isCall, ChartPeriodList contracts) {
        for (Object o : contracts) {
            LegContractDescription leg = (LegContractDescription) o;
            for (OptionChainRow row : m_rows) {
                if (row.I0().equals(leg.getStrike())) {
                    n(row, leg, isCall);
                }
            }
        }
        s();
    }

    /** Copies a leg's conidex, multiplier and prices into the row's side. */
    public static void n(OptionChainRow row, LegContractDescription leg, boolean isCall) {
        row.z0(leg.getLegConidex(), isCall);
        row.leg(isCall).setMultiplier(leg.getLegMultiplier());
        if (leg.getSnapshot() != null) {
            row.s0(leg.getSnapshot().getBid(), isCall);
            row.q0(leg.getSnapshot().getAsk(), isCall);
            row.y0(leg.getSnapshot().getLast(), isCall);
        }
    }

    /** Forgets the rows (another expiry or exchange is shown). */
    public void e() {
        m_rows.clear();
        s();
    }

    /** Tells the listener that the rows changed. */
    public void s() {
        if (m_listener != null) {
            m_listener.run();
        }
    }
}
