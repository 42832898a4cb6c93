/*
 * Turns an instrument search reply into a list of instruments by walking its tag values in order.
 * Each conid tag starts a new SearchInstrument, and a symbol tag that follows fills in the symbol
 * of the most recently started one.
 */
package atws.impact.search;

import java.util.ArrayList;

import cb.ResponseMessage;
import cb.TagValue;

/**
 * The instruments of an instrument search reply: one group per instrument, each starting with 6024 conid, then 9500
 * symbol.
 */
public final class SearchResponse {
    public static final int CONID = 6024;
    public static final int SYMBOL = 9500;

    private SearchResponse() {
    }

    public static ArrayList<SearchInstrument> parse(ResponseMessage reply) {
        ArrayList<SearchInstrument> instruments = new ArrayList<>();
        for (TagValue tv : reply.getPacket().tagValues()) {
            // E.g. the tags 6024=1, 9500=A, 6024=2 give two instruments, the second without a
            // symbol.
            if (tv.getTag() == CONID) {
                instruments.add(new SearchInstrument(tv.getValue()));
            } else if (tv.getTag() == SYMBOL && !instruments.isEmpty()) {
                instruments.get(instruments.size() - 1).m_symbol = tv.getValue();
            }
        }
        return instruments;
    }

    /** One instrument found. */
    public static final class SearchInstrument {
        private final String m_conid;
        private String m_symbol;

        SearchInstrument(String conid) {
            m_conid = conid;
        }

        public String conid() {
            return m_conid;
        }

        @Override
        public String toString() {
            // Shows the symbol, then the conid in brackets.
            return m_symbol + " (" + m_conid + ")";
        }
    }
}
