/*
 * Identifies a contract by a numeric id and a symbol, and parses or writes the ';'-separated key
 * that carries them. A plain key yields only conId, symbol (the text after '@') and an optional
 * ':CF:' tag. A key with more ';' fields is a combo: the constructor reads secType, exchange and a
 * ','-separated list of 'symbol/ratio' legs from the tokens after the first, each leg becoming a
 * nested ContractId. encode writes that same layout back from the getters. NONE, whose id is
 * Integer.MAX_VALUE, is the unset value, and isValid rejects that id. equals and hashCode ignore
 * case on symbol and key.
 */
package atws.shared.sectype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l8.StringUtils;
import l8.Tokenizer;

import utils.TextUtils2;
import utils.Logger2;

public class ContractId {
    /**
     * Unset sentinel for isUnset. Integer.MAX_VALUE is also what parseConId returns on failure, so
     * a key without digits yields an id that isValid rejects.
     */
    public static final ContractId NONE = new ContractId(Integer.MAX_VALUE, null);
    public final int conId;
    public final String symbol;
    public final String key;
    /**
     * Created lazily by getComboLegs and holds ComboLeg objects; it stays null for plain keys
     * until a caller asks for it.
     */
    public List comboLegs;
    public final String secType;
    public final String exchange;
    /**
     * Text after ':CF:' in the key, cut at any '@'; null when the key has no ':CF:'.
     */
    public String tag;

    public ContractId(int conId, String symbol) {
        this.conId = conId;
        this.symbol = symbol;
        this.key = TextUtils2.buildKey(conId, symbol);
        secType = null;
        exchange = null;
        tag = null;
    }

    public ContractId(String key) {
        this(key, true);
    }

    public ContractId(String key, boolean excludeSmart) {
        // SMART is stripped first, so conId, symbol and the combo fields are all read from the
        // stripped key.
        this.key = (excludeSmart ? stripSmart(key) : key);
        conId = parseConId(this.key);
        symbol = extractExchange(this.key);
        // The tag is read from the key as given, not from the stripped one.
        tag = extractTag(key);

        Tokenizer tk = new Tokenizer(this.key, ";", true);
        tk.nextToken();

        if (tk.hasMore()) { // it is combo
            secType = tk.nextToken();
            exchange = tk.nextToken();
            String legs = tk.nextToken();

            // A null legs field becomes an empty string before it is split on ','.
            Tokenizer ltk = new Tokenizer(StringUtils.nullToEmpty(legs), ",");
            while (ltk.hasMore()) {
                String leg = ltk.nextToken();
                ComboLeg lg = new ComboLeg(leg);
                getComboLegs().add(lg);
            }
        } else {
            secType = null;
            exchange = null;
        }
    }

    /**
     * Writes buildKey(conId, symbol), then ';secType;exchange;' with nulls written as empty, then
     * each leg as 'legKey/ratio' joined by ','. Positive ratios get an explicit '+': ratios 1 and
     * -2 give 'a/+1,b/-2', and 0 gives '0'. A contract without legs therefore ends in ';'.
     */
    public static String encode(ContractId cid) {
        StringBuilder sb = new StringBuilder(TextUtils2.buildKey(cid.getConId(), cid.getSymbol()));

        sb.append(";");
        sb.append(StringUtils.nullToEmpty(cid.getSecType()));
        sb.append(";");
        sb.append(StringUtils.nullToEmpty(cid.getExchange()));

        sb.append(";");

        List legs = cid.getComboLegs();
        for (int i = 0; i < legs.size(); i++) {
            ComboLeg leg = (ComboLeg) legs.get(i);

            ContractId legContractId = leg.getLeg();
            int ratio = leg.getRatio();

            sb.append(i > 0 ? "," : "");
            sb.append(TextUtils2.buildKey(legContractId.getConId(), legContractId.getSymbol())).append('/').append(ratio > 0 ? "+" + ratio : String.valueOf(ratio));
        }

        return sb.toString();
    }

    /**
     * True for null or for any id equal to NONE under equals, meaning same conId, symbol and key.
     */
    public static boolean isUnset(ContractId cid) {
        return cid == null || StringUtils.areEqual(cid, ContractId.NONE);
    }

    public static String stripSmart(String key) {
        String upper = key.toUpperCase();
        final String smartToken = "SMART".toUpperCase();

        int idx = upper.indexOf(smartToken);
        String result = key;

        if (idx > 0) { // remove "SMART" together with the character before it
            result = result.replace(result.substring(idx - 1, idx + smartToken.length()), "");
        }

        return result;
    }

    /**
     * Reads digits after the first '#', or from the start when there is none, allowing one leading
     * '-' and stopping at the first other character. 'ABC#1234@SMART' gives 1234. Null, empty, a
     * lone '-', no digits or an int overflow all give Integer.MAX_VALUE.
     */
    public static int parseConId(String symbolWithPound) {
        if (StringUtils.isEmpty(symbolWithPound)) {
            return Integer.MAX_VALUE;
        }

        String clean = symbolWithPound;
        int pound = symbolWithPound.indexOf("#");
        if (pound >= 0 && pound < clean.length()) {
            clean = clean.substring(pound + 1);
        }

        StringBuilder sb = new StringBuilder();
        final int length = clean.length();
        for (int i = 0; i < length; i++) {
            final char ch = clean.charAt(i);
            if (Character.isDigit(ch) || (i == 0 && ch == '-')) { // a leading '-' is accepted
                sb.append(ch);
            } else {
                break;
            }
        }

        int res;
        try {
            String candidate = sb.toString();
            res = Integer.parseInt(candidate);
        } catch (NumberFormatException e) {
            res = Integer.MAX_VALUE;
        }

        return res;
    }

    /**
     * Returns the text after the first ':CF:' in the part before the first '@'. 'X:CF:T1@EX' gives
     * 'T1'. When ':CF:' appears only after '@', the cut text lacks it and the result is "".
     */
    public static String extractTag(final String symbol) {
        if (StringUtils.isEmpty(symbol) || symbol.indexOf(":CF:") == -1) {
            return null;
        }

        String withoutExch = symbol;
        final int exchInd = withoutExch.indexOf('@');
        if (exchInd >= 0) {
            withoutExch = withoutExch.substring(0, exchInd);
        }

        final int tagStart = withoutExch.indexOf(":CF:");
        return (tagStart >= 0 ? withoutExch.substring(tagStart + 4) : "");
    }

    /**
     * Returns the text after the first '@'. When the string contains a ';', the text stops there;
     * otherwise Character.MAX_VALUE is the stop character, so the rest is taken unless that
     * character occurs. '12@NYSE;STK' gives 'NYSE'. No '@' gives "".
     */
    public static String extractExchange(final String symbol) {
        if (StringUtils.isEmpty(symbol)) {
            return "";
        }

        int startInd = symbol.indexOf('@');
        if (startInd == -1) {
            return "";
        }

        final char stopChar = (symbol.contains(";") ? ';' : Character.MAX_VALUE);
        StringBuilder sb = new StringBuilder();
        for (int i = startInd + 1; i < symbol.length(); i++) {
            final char ch = symbol.charAt(i);
            if (ch == stopChar) {
                break;
            }
            sb.append(ch);
        }

        return sb.toString();
    }

    public String getSecType() {
        return secType;
    }

    public String getKey() {
        return key;
    }

    public int getConId() {
        return conId;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Compares only the class, conId, symbol and key, the last two ignoring case with null treated
     * as "". secType, exchange, tag and legs are not compared on their own.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final ContractId that = (ContractId) other;
        if (getConId() != that.conId) {
            return false;
        }
        if (!StringUtils.nullToEmpty(symbol).equalsIgnoreCase(StringUtils.nullToEmpty(that.symbol))) {
            return false;
        }
        if (!StringUtils.nullToEmpty(key).equalsIgnoreCase(StringUtils.nullToEmpty(that.key))) {
            return false;
        }

        return true;
    }

    /**
     * Uses ContractId.equals, so the match ignores case. Returns null when no leg matches or there
     * are no legs; in that case getComboLegs creates the empty list.
     */
    public ComboLeg findLeg(ContractId legId) {
        for (Iterator it = getComboLegs().iterator(); it.hasNext();) {
            ComboLeg leg = (ComboLeg) it.next();
            if (leg.getLeg().equals(legId)) {
                return leg;
            }
        }

        return null;
    }

    public boolean hasLegs() {
        return comboLegs != null && comboLegs.size() > 0;
    }

    public boolean hasTag() {
        return StringUtils.isNotEmpty(tag);
    }

    /**
     * Consistent with equals: a null or empty symbol or key hashes as 0, and equals treats null as
     * "".
     */
    @Override
    public int hashCode() {
        int result;
        result = conId;
        result = 31 * result + (StringUtils.isNotEmpty(symbol) ? ignoreCaseHash(symbol) : 0);
        result = 31 * result + (StringUtils.isNotEmpty(key) ? ignoreCaseHash(key) : 0);
        return result;
    }

    /**
     * Folds each character through upper and then lower case, the per-character fold
     * String.equalsIgnoreCase uses, so strings that are equal ignoring case hash alike.
     */
    private static int ignoreCaseHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public boolean isOvernight() {
        return StringUtils.equalsIgnoreCase(symbol, "OVERNIGHT");
    }

    /**
     * Compares conIds only, unlike findLeg, so symbol and case differences are ignored.
     */
    public boolean containsConId(ContractId cid) {
        if (cid == null) {
            return false;
        }

        for (Object item : getComboLegs()) {
            ComboLeg leg = (ComboLeg) item;
            if (cid.getConId() == leg.getLeg().getConId()) {
                return true;
            }
        }

        return false;
    }

    public boolean isValid() {
        return conId != Integer.MAX_VALUE;
    }

    /**
     * Creates the list on first call so callers can add to it; hasLegs reads the field directly
     * and so never creates it.
     */
    public List getComboLegs() {
        if (comboLegs == null) {
            comboLegs = new ArrayList();
        }
        return comboLegs;
    }

    public String getExchange() {
        return exchange;
    }

    public static class ComboLeg {
        public final ContractId leg;
        public final int ratio;

        public ComboLeg(ContractId leg, int ratio) {
            this.leg = leg;
            this.ratio = ratio;
        }

        /**
         * Parses 'symbol/ratio'. The part before the first '/' becomes a ContractId with SMART
         * stripped. A ratio like '+3' that fails to parse is retried without the '+', and any
         * other bad ratio is logged and becomes Integer.MAX_VALUE. The text must contain '/',
         * otherwise substring(0, -1) throws.
         */
        public ComboLeg(String leg) {
            final int ind = leg.indexOf('/');
            final String symbol = leg.substring(0, ind);
            this.leg = new ContractId(symbol);

            String rs = leg.substring(ind + 1);
            int ratio;
            try {
                ratio = Integer.parseInt(rs);
            } catch (NumberFormatException e) {
                if (rs.startsWith("+")) {
                    try {
                        ratio = Integer.parseInt(rs.substring(1));
                    } catch (NumberFormatException e1) {
                        Logger2.error("Wrong COMBO leg ratio format " + leg, e1);
                        ratio = Integer.MAX_VALUE;
                    }
                } else {
                    Logger2.error("Wrong COMBO leg ratio format " + leg);
                    ratio = Integer.MAX_VALUE;
                }
            }

            this.ratio = ratio;
        }

        public ContractId getLeg() {
            return leg;
        }

        public int getRatio() {
            return ratio;
        }
    }

    @Override
    public String toString() {
        return key;
    }
}
