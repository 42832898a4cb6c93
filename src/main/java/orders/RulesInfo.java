package orders;

import db.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A note that comes with the order rules (e.g. why trading is restricted).
 */
public class RulesInfo {
    private final String m_message;

    public RulesInfo(String message) {
        m_message = message;
    }

    public String message() {
        return m_message;
    }

    private List<ComparableBond> m_comparableBonds = Collections.emptyList();

    /**
     * A bond's rules may name comparable bonds ("comparableBonds": objects with "conid", the field
     * names of IdGenerator such as "SYMBOL", "TITLE_SUFFIX", "DESCRIPTION", "SEC_TYPE", and the last
     * trade and quote of the side asked for).
     */
    public RulesInfo(String message, JSONArray comparableBonds) {
        this(message);
        List<ComparableBond> bonds = new ArrayList<>();
        for (int i = 0; comparableBonds != null && i < comparableBonds.length(); i++) {
            JSONObject bond = comparableBonds.optJSONObject(i);
            if (bond != null) {
                bonds.add(new ComparableBond(bond));
            }
        }
        m_comparableBonds = bonds;
    }

    public List<ComparableBond> getComparableBonds() {
        return m_comparableBonds;
    }

    /** One bond comparable to the one being ordered, with its last trade and its quote on the order's side. */
    public static class ComparableBond {
        private final JSONObject m_json;

        public ComparableBond(JSONObject json) {
            m_json = json;
        }

        private String text(String name) {
            return m_json.isNull(name) ? null : m_json.optString(name, null);
        }

        public String getField(IdGenerator.StringKey key) {
            return text(key.getName());
        }

        public String getConid() {
            return text("conid");
        }

        public String getLastPrice() {
            return text("lastPrice");
        }

        public String getLastYield() {
            return text("lastYield");
        }

        public String getLastTime() {
            return text("lastTime");
        }

        public String getQuoteSize() {
            return text("quoteSize");
        }

        public String getQuotePrice() {
            return text("quotePrice");
        }

        public String getQuoteYield() {
            return text("quoteYield");
        }
    }
}
