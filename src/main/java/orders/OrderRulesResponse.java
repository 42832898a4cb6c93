package orders;

import account.Account;

import atws.shared.sectype.SecurityType;

import control.PriceFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order rules of a contract, as the rules reply gives them in JSON:
 * "accountDataKey", "accounts" (names), "allocations", "currency", "exchangeShortName",
 * "cashIncrement", "sizeIncrement", "fractionalDigits", "priceDigits", "limitQuantity",
 * "maxQuantity", "accountLimits" (account id to its largest quantity), "orderTypes" (objects with
 * "type", "name", "cashQuantity", "fractions", "outsideRth", "maxQuantity"), "tifTypes", "hasAlgos",
 * "algoLimits" (algo name to its largest quantity),
 * "overnightEligible", "info" (a message), "cost", "costRules" and "presets" (cost info), and
 * "orderTypeData". applyRulesType records why the rules were requested.
 */
public class OrderRulesResponse {
    private final JSONObject m_json;
    private OrderRulesType m_rulesType;

    public OrderRulesResponse(JSONObject json) {
        m_json = json != null ? json : new JSONObject();
    }

    public static OrderRulesResponse parse(String json) throws JSONException {
        return new OrderRulesResponse(json == null || json.trim().isEmpty() ? new JSONObject() : new JSONObject(json));
    }

    public void applyRulesType(OrderRulesType type) {
        m_rulesType = type;
    }

    public OrderRulesType getRulesType() {
        return m_rulesType;
    }

    /**
     * The rules type that the default order data was given for.
     */
    public OrderRulesType defaultData() {
        return m_rulesType;
    }

    /**
     * The order type specific part of the rules.
     */
    public JSONObject orderTypeData() {
        JSONObject data = m_json.optJSONObject("orderTypeData");
        return data != null ? data : new JSONObject();
    }

    /**
     * Takes the order type specific data of a later reply.
     */
    public void updateFrom(JSONObject orderTypeData) {
        if (orderTypeData == null) {
            return;
        }
        JSONObject target = m_json.optJSONObject("orderTypeData");
        if (target == null) {
            target = new JSONObject();
            try {
                m_json.put("orderTypeData", target);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Iterator<String> keys = orderTypeData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, orderTypeData.opt(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String accountDataKey() {
        return m_json.optString("accountDataKey", null);
    }

    public List<String> accountNames() {
        return strings("accounts");
    }

    public List<String> allocations() {
        return strings("allocations");
    }

    public String currency() {
        return m_json.optString("currency", null);
    }

    public String exchangeShortName() {
        return m_json.optString("exchangeShortName", "");
    }

    public Double cashIncrement() {
        return m_json.has("cashIncrement") ? m_json.optDouble("cashIncrement") : null;
    }

    public Integer sizeIncrement() {
        return m_json.has("sizeIncrement") ? m_json.optInt("sizeIncrement") : null;
    }

    public Integer fractionalDigits() {
        return m_json.has("fractionalDigits") ? m_json.optInt("fractionalDigits") : null;
    }

    public String limitQuantity() {
        return m_json.optString("limitQuantity", null);
    }

    public boolean hasAlgos() {
        return m_json.optBoolean("hasAlgos", false);
    }

    public boolean isOvernightEligible() {
        return m_json.optBoolean("overnightEligible", false);
    }

    public RulesInfo rulesInfo() {
        return m_json.has("info") || m_json.has("comparableBonds") ? new RulesInfo(m_json.optString("info", null), m_json.optJSONArray("comparableBonds")) : null;
    }

    public OrderCostUtil costInfo() {
        return cost("cost");
    }

    public OrderCostUtil costRules() {
        return cost("costRules");
    }

    public OrderCostUtil getPresetsInfo() {
        return cost("presets");
    }

    public List<OrderParam> orderTypes() {
        List<OrderParam> result = new ArrayList<>();
        JSONArray array = m_json.optJSONArray("orderTypes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    result.add(new OrderParam(new OrderTypeToken(o.optString("type"), o.optString("name", o.optString("type"))),
                            o.optBoolean("cashQuantity", false), o.optBoolean("fractions", false), o.optBoolean("outsideRth", false)));
                }
            }
        }
        return result;
    }

    public List<String> tifTypes() {
        return strings("tifTypes");
    }

    public PriceFormatter priceFormatter() {
        return new PriceFormatter(m_json.optInt("priceDigits", 2));
    }

    /**
     * The price rounded (half up) to the price digits of the rules; null or an invalid price (see
     * PriceFormatter.isInvalid) stays as it is, and without rules the price is unchanged.
     */
    public static Double adjustPrice(Double price, OrderRulesResponse rules) {
        if (rules == null || PriceFormatter.isInvalid(price)) {
            return price;
        }
        int digits = rules.priceFormatter().fractionDigits();
        return new BigDecimal(price.toString()).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The key of the price step that applies at the price: the step as plain text. The rules give
     * one step for all prices, a unit of the last price digit ("priceDigits"; -n: 1/n).
     */
    public String priceStepKey(double price) {
        int digits = m_json.optInt("priceDigits", 2);
        return digits < 0 ? Double.toString(1.0 / -digits) : BigDecimal.ONE.movePointLeft(digits).toPlainString();
    }

    public String formatPrice(Double price) {
        Object formatted = priceFormatter().format(price);
        return formatted != null ? formatted.toString() : null;
    }

    /**
     * True when the quantity is not a whole multiple of the size increment.
     */
    public boolean violatesSizeIncrement(Double quantity) {
        Integer increment = sizeIncrement();
        if (quantity == null || increment == null || increment <= 0) {
            return false;
        }
        double steps = quantity / increment;
        return Math.abs(steps - Math.rint(steps)) > 1e-9;
    }

    /**
     * True when "accountLimits" gives the account a largest quantity that the quantity exceeds.
     */
    public boolean violatesAccountLimit(Account account, Double quantity, SecurityType productType) {
        JSONObject limits = m_json.optJSONObject("accountLimits");
        if (account == null || quantity == null || limits == null || !limits.has(account.accountId())) {
            return false;
        }
        return quantity > limits.optDouble(account.accountId());
    }

    /**
     * True when the order type's entry in "orderTypes" has a "maxQuantity" that the quantity
     * exceeds.
     */
    public boolean violatesOrderType(OrderParam param, Double quantity) {
        if (OrderParam.isEmpty(param) || quantity == null) {
            return false;
        }
        JSONArray array = m_json.optJSONArray("orderTypes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null && param.orderType().code().equals(o.optString("type")) && o.has("maxQuantity")) {
                    return quantity > o.optDouble("maxQuantity");
                }
            }
        }
        return false;
    }

    /**
     * True when "algoLimits" gives the algo a largest quantity that the quantity exceeds.
     */
    public boolean violatesAlgoLimit(String algoName, Double quantity) {
        JSONObject limits = m_json.optJSONObject("algoLimits");
        if (algoName == null || quantity == null || limits == null || !limits.has(algoName)) {
            return false;
        }
        return quantity > limits.optDouble(algoName);
    }

    public boolean exceedsQuantityLimit(Double quantity) {
        return quantity != null && m_json.has("maxQuantity") && quantity > m_json.optDouble("maxQuantity");
    }

    private OrderCostUtil cost(String key) {
        JSONObject o = m_json.optJSONObject(key);
        return o != null ? new OrderCostUtil(o) : null;
    }

    private List<String> strings(String key) {
        List<String> result = new ArrayList<>();
        JSONArray array = m_json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "OrderRulesResponse[" + m_rulesType + " " + m_json + "]";
    }

    /** The format of a size: the fractional digits of the rules, none when unset. */
    public DecimalFormat sizeFormat() {
        DecimalFormat format = new DecimalFormat("#,##0");
        Integer digits = fractionalDigits();
        format.setMaximumFractionDigits(digits == null ? 0 : Math.max(digits, 0));
        return format;
    }

    /** The size rounded to the size increment (whole increments when fractions are not allowed). */
    public double roundSize(double size) {
        Integer digits = fractionalDigits();
        if (digits != null && digits > 0) {
            return BigDecimal.valueOf(size).setScale(digits, RoundingMode.HALF_UP).doubleValue();
        }
        Integer increment = sizeIncrement();
        int step = increment == null || increment <= 0 ? 1 : increment;
        return Math.round(size / step) * (double) step;
    }

    /** The size as text in the format (whole units without one); action 'S' (sell) shows it unsigned. */
    public static String formatSize(Double size, SecurityType secType, char action, DecimalFormat format) {
        if (size == null) {
            return "";
        }
        double value = action == 'S' ? Math.abs(size) : size;
        return (format != null ? format : new DecimalFormat("#,##0.####")).format(value);
    }

    /** The format of a fund buy's symbol ("%s" is the symbol); none when the rules give none. */
    public String fundBuyFormat() {
        return m_json.optString("fundBuyFormat", null);
    }

    private static final OrderRulesResponse INSTANCE = new OrderRulesResponse(null);

    /** Rules with no content (default price format), shared by the fields that need no contract's rules. */
    public static OrderRulesResponse instance() {
        return INSTANCE;
    }

    /** What a quantity text shows: a number of units. */
    public enum QuantityDisplayMode {
        QUANTITY
    }

    /** The smallest quantity an order may have ("minQuantity"); null when the rules set none. */
    public Integer getMinQuantity() {
        return m_json.has("minQuantity") ? m_json.optInt("minQuantity") : null;
    }

    /**
     * A quantity as the ticket shows it, without digit grouping (so that it reads back as typed): an amount of money
     * (amount set) with two decimals and its currency (the display currency, else the currency) when withCurrency
     * is set, else units in the format; unsigned shows a sell ('S') without its sign.
     */
    public static String formatQuantity(Double quantity, boolean failSafe, String displayCurrency, SecurityType secType, String currency,
            boolean amount, char side, boolean unsigned, DecimalFormat format) {
        if (quantity == null) {
            return "";
        }
        double value = unsigned && side == 'S' ? Math.abs(quantity) : quantity;
        if (amount) {
            String text = String.format(Locale.US, "%.2f", value);
            String shown = displayCurrency != null ? displayCurrency : currency;
            return failSafe || shown == null ? text : text + " " + shown;
        }
        DecimalFormat units = format != null ? (DecimalFormat) format.clone() : new DecimalFormat("0.####");
        units.setGroupingUsed(false);
        return units.format(value);
    }

    /** A quantity with the digits it has (up to eight decimals), without grouping; "" for null. */
    public static String formatPlainQuantity(Double quantity) {
        return quantity == null ? "" : new DecimalFormat("0.########").format(quantity);
    }

    /**
     * A crypto quantity in the contract's display pattern (eight decimals when it has none), followed by the suffix;
     * a sell ('S') shows unsigned.
     */
    public static String formatCryptoQuantity(Double quantity, boolean failSafe, SecurityType secType, char side, QuantityDisplayMode mode,
            String displayFormat, String suffix) {
        if (quantity == null) {
            return "";
        }
        DecimalFormat format = new DecimalFormat(displayFormat != null ? displayFormat : "0.########");
        format.setGroupingUsed(false);
        return format.format(side == 'S' ? Math.abs(quantity) : quantity) + (suffix != null ? suffix : "");
    }

    /** The one-cancels-another rules ("ocaRules") as JSON text; null when the rules have none. */
    public String ocaRulesJson() {
        JSONObject rules = m_json.optJSONObject("ocaRules");
        return rules != null ? rules.toString() : null;
    }
}
