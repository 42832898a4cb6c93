/*
 * The key is parsed once, at construction, into the trimmed key and an unmodifiable list of combo
 * legs, and each leg is itself a ConidEx built from the text before its slash. Equality and
 * hashing go by the trimmed key text alone, so two keys naming the same legs in a different order
 * or with different inner spacing are not equal.
 */
package contracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A contract key: "conid" or "conid@exchange"; a combo is "conid;;;leg,leg,..." where each leg is
 * "conid/ratio" (ratio negative for a sold leg), e.g. "28812380;;;44582939/1,44582941/-1".
 */
public class ConidEx {
    public static final String COMBO_SEPARATOR = ";;;";

    private final String m_key;
    private final List<Leg> m_legs;

    public ConidEx(String key) {
        // A null key becomes empty, which gives no legs and an empty conid.
        m_key = key == null ? "" : key.trim();
        m_legs = parseLegs(m_key);
    }

    private static List<Leg> parseLegs(String key) {
        // Only the first separator counts, and everything after it is read as the leg list.
        int idx = key.indexOf(COMBO_SEPARATOR);
        if (idx < 0) {
            return Collections.emptyList();
        }
        List<Leg> legs = new ArrayList<>();
        for (String part : key.substring(idx + COMBO_SEPARATOR.length()).split(",")) {
            String p = part.trim();
            // Empty parts, such as the one a trailing comma leaves, are skipped.
            if (p.isEmpty()) {
                continue;
            }
            int slash = p.indexOf('/');
            // A part without a slash is a leg with ratio 1, while "44582941/-1" gives leg key
            // "44582941" with ratio -1.
            int ratio = 1;
            String legKey = p;
            if (slash >= 0) {
                legKey = p.substring(0, slash);
                try {
                    ratio = Integer.parseInt(p.substring(slash + 1).trim());
                } catch (NumberFormatException e) {
                    // An unparsable ratio such as "x" falls back to 1 and does not reject the key.
                    ratio = 1;
                }
            }
            legs.add(new Leg(new ConidEx(legKey), ratio));
        }
        return Collections.unmodifiableList(legs);
    }

    public String key() {
        return m_key;
    }

    /**
     * A key that has the separator but no non-empty legs is not a combo.
     */
    public boolean isCombo() {
        return !m_legs.isEmpty();
    }

    public List<Leg> legs() {
        return m_legs;
    }

    /**
     * The conid part: before the combo separator and before "@".
     */
    public String conid() {
        // For example, "265598@SMART" gives "265598", and the combo key in the class comment gives
        // "28812380".
        String s = m_key;
        int idx = s.indexOf(COMBO_SEPARATOR);
        if (idx >= 0) {
            s = s.substring(0, idx);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConidEx && ((ConidEx) o).m_key.equals(m_key);
    }

    @Override
    public int hashCode() {
        return m_key.hashCode();
    }

    @Override
    public String toString() {
        return m_key;
    }

    /**
     * One leg of a combo: its contract and its signed ratio.
     */
    public static class Leg {
        private final ConidEx m_conidEx;
        private final int m_ratio;

        public Leg(ConidEx conidEx, int ratio) {
            m_conidEx = conidEx;
            m_ratio = ratio;
        }

        public ConidEx conidEx() {
            return m_conidEx;
        }

        public int ratio() {
            return m_ratio;
        }

        @Override
        public String toString() {
            return m_conidEx + "/" + m_ratio;
        }
    }
}
