/*
 * Gathers static helpers for order entry. They turn prices and quantities into display text, pick
 * a reference price from a quote record, round values to increments and validate a quantity
 * against the order rules. They also choose an account, and fetch cost-report links and
 * Base64-encode a cost-report JSON request for an ICostReportCallback. Most helpers take an
 * OrderRulesResponse and return a neutral value when it is null: 0, null, Double.MAX_VALUE or the
 * caller's text. The cost-report methods go through LinksCache first, and their failure paths
 * report through sendCostReportError, which calls onError with a localized title. The only shared
 * state is the public numberFormat and cashBalanceKeys fields.
 */
package atws.shared.activity.orders;

import android.content.DialogInterface;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import account.Account;

import atws.app.R;
import atws.shared.app.AccountProvider;
import atws.shared.orders.OrderStatus;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.AlertDialogFragment;
import atws.shared.ui.component.RoundingUtils;
import atws.shared.util.BaseUIUtil;

import codec.StreamCodec;

import control.AppController;
import control.ControlState;
import control.FormattedNumber;
import control.LinksCache;
import control.PriceFormatter;
import control.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import jaltavio.rows.LiveOrderRow;

import resources.StringResources;

import g.OrderItem;

import orders.AccountOrderItem;
import orders.AlgoConfigs;
import orders.OrderDetail;
import orders.OrderParam;
import orders.OrderRulesResponse;
import orders.OrderSideType;
import orders.OrderTypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import portfolio.PortfolioUtils;

import res.StringIds;

import atws.shared.sectype.SecurityType;

import l8.StringUtils;

import utils.AccountUtils;
import utils.AppSettings2;
import utils.ListUtils;
import utils.Logger2;
import utils.NumberUtils;
import utils.TextUtils2;

/**
 * Static helpers for order entry: price and quantity formatting, order validation and cost reports.
 */
public abstract class CostReportService {
    /**
     * Shared DecimalFormat used by formatPlainNumber. DecimalFormat instances are not
     * synchronized, so all callers on any thread share its state.
     */
    public static final DecimalFormat numberFormat = NumberUtils.createDecimalFormat();

    // data fields masked before the json is logged
    public static List cashBalanceKeys = new ArrayList<>(Collections.singletonList("cashBalance"));

    /**
     * Only USD maps to a symbol. Every other currency, including null, gives null, so callers must
     * supply their own fallback text.
     */
    public static String currencySymbol(String currency) {
        if (StringUtils.areEqual("USD", currency)) {
            return "$";
        }
        return null;
    }

    /**
     * A non-null preformatted string is returned unchanged. Otherwise a null price, or one whose
     * intValue() is 0, gives "0". Because intValue() truncates, 0.75 also yields "0", while 1234.5
     * formats with US grouping as "1,234.5".
     */
    public static String formatNumberOrZero(String formattedString, Number price) {
        if (formattedString != null) {
            return formattedString;
        }
        if (price == null || price.intValue() == 0) {
            return "0";
        }
        return NumberFormat.getNumberInstance(Locale.US).format(price);
    }

    /**
     * Snaps a price to the rules' format by formatting it and parsing the text back through the
     * rules' PriceFormatter, so the result keeps only the precision the formatter prints. Without
     * rules it returns 0.
     */
    public static double normalizePrice(Double price, OrderRulesResponse orderRules) {
        if (orderRules == null) {
            return 0;
        }
        // Null or PriceFormatter-invalid prices are normalized as 0 instead of failing.
        price = (price != null && !PriceFormatter.isInvalid(price)) ? price : 0;
        String normalized = orderRules.formatPrice(price);
        double normPrice = orderRules.priceFormatter().parseNormalized(normalized).doubleValue();
        return normPrice;
    }

    /**
     * Chooses a reference price in this order: the bid for a buy ('B') or the ask for a sell
     * ('S'), then the bid/ask midpoint, then last, then whichever side is valid, and finally 0.0.
     * Example: an action other than 'B' or 'S' with bid 10.0 and ask 10.2 skips the switch and
     * returns the midpoint 10.1, re-parsed through the rules' formatter.
     */
    public static Double resolveSidePrice(Record record, char action, OrderRulesResponse orderRules) {
        if (record == null) {
            // A missing record gives 0.0 rather than null.
            return 0.0;
        }
        String bidStr = record.bid();
        String askStr = record.ask();
        Double ask = null, bid = null;
        // A parse failure leaves bid null, and the method falls through to the other price sources
        // rather than aborting.
        try {
            // will throw exception if string is not number
            if (StringUtils.isNotEmpty(bidStr)) {
                bid = parsePriceValue(bidStr, orderRules);
            }
        } catch (NumberFormatException e) {
        }
        // Same handling for the ask: a bad string leaves it null.
        try {
            // will throw exception if string is not number
            if (StringUtils.isNotEmpty(askStr)) {
                ask = parsePriceValue(askStr, orderRules);
            }
        } catch (NumberFormatException e) {
        }
        switch (action) {
            case 'B':
                if (!Logger2.isInvalid(bid)) {
                    return bid;
                }
                break;
            case 'S':
                if (!Logger2.isInvalid(ask)) {
                    return ask;
                }
                break;
            default:
        }

        if (!Logger2.isInvalid(bid) && !Logger2.isInvalid(ask)) {
            try {
                // The midpoint goes through toString and parsePriceValue so it is parsed by the
                // rules' PriceFormatter, like the quoted prices.
                return parsePriceValue(Double.valueOf((bid + ask) / 2.0).toString(), orderRules);
            } catch (NumberFormatException e) {
                // fall through
            }
        }

        // no or bad bid/ask values
        final String lastStr = TextUtils2.clean(StringUtils.nullToEmpty(record.last()));
        // Last is consulted only after the side price and the midpoint both fail. The text is
        // passed through TextUtils2.clean before parsing.
        if (StringUtils.isNotEmpty(lastStr)) {
            try {
                final Double last = parsePriceValue(lastStr, orderRules);
                if (!Logger2.isInvalid(last)) {
                    return last;
                }
            } catch (NumberFormatException e) {
                // fall thru
            }
        }
        // Final fallbacks: a single valid side price beats nothing. A sell with only a bid and no
        // usable last still gets the bid here.
        if (!Logger2.isInvalid(bid)) return bid;
        if (!Logger2.isInvalid(ask)) return ask;
        return 0.0;
    }

    /**
     * Formats with no prefix; see formatPriceFull.
     */
    public static String formatPrice(Double price, PriceFormatter pf) {
        return formatPriceWithPrefix(price, pf, null);
    }

    /**
     * Delegates with isOTCBidAsk false, so a given prefix is attached directly to the number.
     */
    public static String formatPriceWithPrefix(Double price, PriceFormatter pf, String inPrefix) {
        return formatPriceFull(price, pf, inPrefix, false);
    }

    /**
     * Builds the text from the formatter's integer part, separator and fraction part. In
     * fractional style a zero integer part is dropped, keeping only a minus sign for negatives, so
     * a value below one shows as its fraction alone. With isOTCBidAsk the prefix is followed by a
     * space before the number; otherwise it is glued on. Both results pass through
     * applyTextDirection.
     */
    public static String formatPriceFull(Double price, PriceFormatter pf, String inPrefix,
            boolean isOTCBidAsk) {
        FormattedNumber fnum = pf.format(price);

        String result = null;
        // Exact zero is special-cased because the next branch would otherwise drop the zero
        // integer part and print only the separator and fraction.
        if (pf.isFractionalStyle() && price != null && price == 0.0) {
            result = "0";
        } else {
            StringBuilder sb = new StringBuilder();
            if (pf.isFractionalStyle() && fnum.integerValue() == 0) {
                if (price < 0) {
                    sb.append('-');
                }
            } else {
                sb.append(fnum.integerText());
            }
            sb.append(fnum.separator());
            sb.append(fnum.fractionText());
            result = BaseUIUtil.applyTextDirection(sb).toString();
        }

        if (StringUtils.isNotEmpty(inPrefix)) {
            StringBuilder formattedString = new StringBuilder();
            String prefix;
            if (isOTCBidAsk) {
                formattedString.append(inPrefix);
                prefix = " ";
            } else {
                prefix = inPrefix;
            }
            result = BaseUIUtil.applyTextDirection(formattedString.append(prefix).append(result).toString()).toString();
        }

        return result;
    }

    /**
     * Three outcomes. With emptyOnError, an invalid price gives an empty string. With a formatter
     * and a valid price, the result is the formatted text, or empty if format returns null.
     * Otherwise it is the raw Double.toString text, or empty for null.
     */
    public static String formatPriceOrEmpty(Double openPrice, PriceFormatter pf, boolean emptyOnError) {
        if (emptyOnError && PriceFormatter.isInvalid(openPrice)) {
            return "";
        } else if (pf != null && !PriceFormatter.isInvalid(openPrice)) {
            return pf.format(openPrice) != null ? formatPrice(openPrice, pf) : "";
        } else {
            return openPrice != null ? BaseUIUtil.applyTextDirection(openPrice.toString()).toString() : "";
        }
    }

    /**
     * Convenience overload that passes null as the product type.
     */
    public static String formatQuantity(OrderRulesResponse rules, Double quantity, String quantityText,
            boolean isCashQuantity, boolean isFractionalAllowed, Double price, boolean isApproximate,
            boolean isShowCurrency) {
        return formatQuantityDetailed(rules, quantity, quantityText,
                isCashQuantity, isFractionalAllowed, price, isApproximate,
                isShowCurrency, null);
    }

    /**
     * Returns the caller's original text unchanged when rules, quantity or price are unusable. For
     * cash quantity the fraction digits are 0 unless fractions are allowed and the rules give
     * nonzero digits. In that case crypto uses the rules' digits and anything else at most 2. For
     * share quantity they are the price formatter's digits, raised to the rules' digits for
     * crypto. Example: cash mode, fractions allowed, rules digits 4, non-crypto gives 2 digits.
     */
    public static String formatQuantityDetailed(OrderRulesResponse rules, Double quantity,
            String quantityText, boolean isCashQuantity, boolean isFractionalAllowed,
            Double price, boolean isApproximate, boolean isShowCurrency,
            SecurityType productType) {
        if (rules == null || Logger2.isInvalid(quantity) || Logger2.isInvalid(price)) {
            return quantityText;
        }
        DecimalFormat quantityFormat = NumberUtils.createDecimalFormat();
        int rulesFracDigits = Logger2.intValue(rules.fractionalDigits(), 0);
        int fracDigits = 0;
        if (isCashQuantity) {
            if (isFractionalAllowed && !StringUtils.isZero(rulesFracDigits)) {
                if (SecurityType.isCryptoType(productType)) {
                    fracDigits = rulesFracDigits;
                } else {
                    fracDigits = Math.min(rulesFracDigits, 2);
                }
            }
        } else {
            fracDigits = rules.priceFormatter().fractionDigits();
            if (SecurityType.isCryptoType(productType)) {
                fracDigits = Math.max(rulesFracDigits, fracDigits);
            }
        }
        quantityFormat.setMaximumFractionDigits(fracDigits);
        // The ~ marker prefixes approximate values in both output branches.
        String prefix = isApproximate ? "~" : "";
        // calculateQuantity receives quantity as eQ and price as the amount, so in cash mode the
        // result is price / quantity, otherwise price * quantity. isFractionalAllowed takes the
        // isBuy slot, so a disallowed fraction is floored. Example: price 150 and quantity 3 in
        // share mode gives 450.
        double eQuantity = calculateQuantity(rules, quantity, isCashQuantity, isFractionalAllowed, price);
        if (isCashQuantity) {
            // Cash mode prints the bare number. The share branch may add the currency through
            // formatAmountWithCurrency.
            return BaseUIUtil.applyTextDirection(prefix + NumberUtils.formatWith(eQuantity, quantityFormat)).toString();
        } else {
            return formatAmountWithCurrency(rules, isShowCurrency, eQuantity, quantityFormat, prefix);
        }
    }

    /**
     * True only when PortfolioUtils.hasValue accepts the text and the cleaned text passes
     * Logger2.isNumber.
     */
    public static boolean isNumericString(String doubleString) {
        return PortfolioUtils.hasValue(doubleString) && Logger2.isNumber(TextUtils2.clean(doubleString));
    }

    /**
     * Returns true if entered order parameter allows us to use quantity in dollars instead of shares.
     */
    public static boolean isCashQuantityModeAllowed(OrderParam order, OrderRulesResponse rules, Account account,
            SecurityType productType, boolean isApplyToOrder) {
        // All conditions must hold: not applying to an existing order, an order parameter that
        // allows cash quantity, rules with both a currency and a cash increment, an account that
        // is none or supports cash quantity, and a security type accepted by CashQuantityChecker.
        // Any missing piece disables the mode.
        boolean isAllowed =
                !isApplyToOrder &&
                        order != null && order.allowsCashQuantity() && rules != null
                        && rules.currency() != null && rules.cashIncrement() != null
                        && (Account.isNone(account) || account.supportsCashQuantity())
                        && CashQuantityChecker.isCashQuantitySupported(productType);

        // Diagnostic logging only, written when AppController.isIgnoreErrors() is true. It does
        // not change the result.
        if (AppController.isIgnoreErrors()) {
            Logger2.debug(String.format("OrderParamItemQty.isCashQuantityModeAllowed=%s{belongs to OCA group=%s, orderType=%s, currency=%s, cashInc=%s, accSupport=%s, SecType=%s }",
                    isApplyToOrder, isAllowed, order, rules != null ? rules.currency() : "no rules",
                    rules != null ? rules.cashIncrement() : "no rules",
                    !Account.isNone(account) ? (account.supportsCashQuantity() ? true : false) : " no acc",
                    productType != null ? productType.resolveDisplayName() : "no value"));
        }
        return isAllowed;
    }

    /**
     * Requires a fund security type and the code 'F' or 'S'. A null code is rejected before the
     * Character is unboxed for the comparisons.
     */
    public static boolean isFOrSCode(Character code, SecurityType pt) {
        return code != null && SecurityType.isFundType(pt)
                && (code == 'F' || code == 'S');
    }

    /**
     * Double.MAX_VALUE counts as not finite; it is the same value calculateQuantity returns when
     * it cannot compute a quantity.
     */
    public static boolean isFiniteValue(Double qty) {
        return qty != null && !StringUtils.areEqual(Double.MAX_VALUE, qty);
    }

    /**
     * Looks up the account result keyed by AccountUtils.accountKey(rules). ap must be non-null
     * because lookup is called on it directly.
     */
    public static AccountProvider.AccountResult getAccountRules(OrderRulesResponse rules, AccountProvider ap) {
        return ap.lookup(AccountUtils.accountKey(rules));
    }

    /**
     * An item with no order-type list supports every token; otherwise the token must be in its
     * list.
     */
    public static boolean isTokenSupported(OrderTypeToken token, AccountOrderItem param) {
        return Logger2.isEmpty(param.orderTypes()) || param.orderTypes().contains(token);
    }

    public static boolean matchesOrderType(OrderTypeToken token, OrderParam param) {
        return StringUtils.areEqual(param.orderType(), token);
    }

    /**
     * Matches the holder's side type by code or by label through Logger2.sameText. A holder with
     * no item or no side type never matches. The value is cast to AccountOrderItem, so holders
     * must carry that type.
     */
    public static boolean matchesParamHolder(String type, OrderParamValueHolder holder) {
        AccountOrderItem item = (AccountOrderItem) holder.getValue();
        OrderSideType orderSideType = item != null ? item.sideType() : null;
        if (orderSideType == null) return false;
        return Logger2.sameText(orderSideType.code(), type)
                || Logger2.sameText(orderSideType.label(), type);
    }

    /**
     * No-op int callback passed to StreamCodec.encode in encodeCostReport, which needs one but
     * whose values are not used here.
     */
    public static void ignoreInt(int i) {
        // do nothing
    }

    /**
     * Only the cash-quantity restriction is checked. When cash quantity is off or the parameter is
     * empty, anything passes; otherwise the parameter must allow cash quantity.
     */
    public static boolean isParamAllowed(OrderParam p, boolean isIgnoreCashQuantity) {
        return !isIgnoreCashQuantity || OrderParam.isEmpty(p) || p.allowsCashQuantity();
    }

    /*
     * Masks sensitive fields of the "data" object before the json is logged
     */
    public static String obfuscateJsonForLog(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            return jsonStr;
        }
        // Works on a copy of data so the key iterator from the original is not disturbed by the
        // puts. Each key listed in cashBalanceKeys gets TextUtils2.mask of its string value, then
        // the copy replaces data. If the outer parse fails, json stays null and the input comes
        // back unchanged. Otherwise the JSON is re-serialized, so its whitespace can differ from
        // the input.
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            final JSONObject data = json.optJSONObject("data");
            JSONObject newData = null;
            if (data != null) {
                newData = new JSONObject(data.toString());
            }
            Iterator<String> keys = null;
            if (data != null) {
                keys = data.keys();
            }
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (cashBalanceKeys.contains(key)) {
                        newData.put(key, TextUtils2.mask(data.optString(key)));
                    }
                }

                json.put("data", newData);
            }
        } catch (JSONException e) {
            Logger2.warning("OrderUtils.obfuscateJsonFoLogIfNeeded:" + e);
        }

        if (json != null) {
            return json.toString();
        }

        return jsonStr;
    }

    /**
     * Returns null instead of throwing for empty or non-numeric text. Double.parseDouble also
     * accepts exponent forms, so "1e3" gives 1000.0.
     */
    public static Double parseDoubleOrNull(final String quantityEntry) {
        Double qty = null;
        if (!StringUtils.isEmpty(quantityEntry)) {
            try {
                qty = Double.parseDouble(quantityEntry);
            } catch (NumberFormatException e) {
            }
        }
        return qty;
    }

    /**
     * Resolution order: empty input gives EMPTY_PRICE and special price text gives SPECIAL_PRICE.
     * With no rules, plain Double.parseDouble is used, which can throw NumberFormatException, as
     * resolveSidePrice expects. Trimmed-empty text, or the text of EMPTY_PRICE, gives EMPTY_PRICE.
     * Otherwise the rules' formatter parses the text, falling back to EMPTY_PRICE when there is no
     * formatter or no parse result.
     */
    public static Double parsePriceValue(final String valueToParse, OrderRulesResponse orderRules) {
        if (StringUtils.isEmpty(valueToParse)) {
            return PriceFormatter.EMPTY_PRICE;
        }
        String trimedString = BaseUIUtil.trimInput(valueToParse);
        if (PriceFormatter.isSpecialPriceText(trimedString)) {
            return PriceFormatter.SPECIAL_PRICE;
        }
        if (orderRules == null) {
            return Double.parseDouble(trimedString);
        }
        if (StringUtils.isEmpty(trimedString) || StringUtils.areEqual(Double.toString(PriceFormatter.EMPTY_PRICE), trimedString)) {
            return PriceFormatter.EMPTY_PRICE;
        }
        PriceFormatter formatter = orderRules.priceFormatter();
        FormattedNumber parsed = formatter != null ? formatter.parse(trimedString) : null;
        return parsed != null ? parsed.value() : PriceFormatter.EMPTY_PRICE;
    }

    /**
     * Requests the COST_REPORT links and hands the first matching link's URL to onReady, together
     * with the request and no encoded payload. Any exception while finding the link or inside
     * onReady, including a null link, is reported as COST_REPORT_FAILED.
     */
    public static void fetchCostReport(final JSONObject costReportApiRequest, final ICostReportCallback callback) {
        LinksCache.getInstance().requestLinks(ConstantsHolder.COST_REPORT, new CostReportListener() {
            @Override
            public void onError(String reason) {
                sendCostReportError(callback, StringResources.getString(StringIds.COST_REPORT_FAILED), reason);
            }

            @Override
            public void onLinks(Map linksMap) {
                try {
                    AccountManagementLink link = LinksCache.findFirstLink(ConstantsHolder.COST_REPORT.key(), linksMap);
                    callback.onReady(costReportApiRequest, null, link.url());
                } catch (Exception e) {
                    sendCostReportError(callback, StringResources.getString(StringIds.COST_REPORT_FAILED), e.getMessage());
                }
            }
        });
    }

    /**
     * Picks the link type along two axes: GET versus publish, and combo (BAG) versus single
     * contract. For example, a GET for a BAG contract code uses COST_REPORT_GET_COMBO, and any
     * non-GET report type counts as publish. The found link goes to publishCostReport, which
     * handles a null link.
     */
    public static void requestCostReport(final String contractType, final JSONObject costReportApiRequest, final ICostReportCallback.CostReportType costReportType, final ICostReportCallback callback) {
        final SecurityType securityType = SecurityType.fromCode(contractType);
        final ConstantsHolder holder = costReportType == ICostReportCallback.CostReportType.GET
                ? (securityType == SecurityType.BAG ? ConstantsHolder.COST_REPORT_GET_COMBO : ConstantsHolder.COST_REPORT_GET)
                : (securityType == SecurityType.BAG ? ConstantsHolder.COST_REPORT_PUBLISH_COMBO : ConstantsHolder.COST_REPORT_PUBLISH);

        LinksCache.getInstance().requestLinks(ConstantsHolder.COST_REPORT_LINKS, new CostReportListener() {
            @Override
            public void onLinks(Map linksMap) {
                AccountManagementLink link = LinksCache.findLinkByType(holder, linksMap);
                publishCostReport(link, costReportApiRequest, callback);
            }

            @Override
            public void onError(String reason) {
                sendCostReportError(callback, StringResources.getString(StringIds.COST_REPORT_FAILED), reason);
            }
        });
    }

    /**
     * Thin entry point; the work and error handling live in encodeCostReport.
     */
    public static void publishCostReport(AccountManagementLink link, JSONObject jsonObject, ICostReportCallback callback) {
        encodeCostReport(link, jsonObject, callback);
    }

    /**
     * Serializes the request JSON to UTF-8 and runs it through StreamCodec into a Base64 stream
     * with no padding or line wraps. The resulting text and the link URL then go to onReady. A
     * null link reports LINKS_NOT_RECEIVED instead, and any exception reports COST_REPORT_FAILED.
     */
    public static void encodeCostReport(AccountManagementLink link, JSONObject jsonObject, ICostReportCallback callback) {
        if (link != null) {
            try {
                try (final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                     final Base64OutputStream b64os = new Base64OutputStream(baos, Base64.NO_PADDING | Base64.NO_WRAP)) {

                    try (final ByteArrayInputStream bais = new ByteArrayInputStream(jsonObject.toString().
                            getBytes(StandardCharsets.UTF_8.name()))) {
                        StreamCodec.getInstance().encode(bais, b64os, CostReportService::ignoreInt);
                        // The Base64 stream must be closed before reading baos, because closing
                        // flushes the final encoded bytes. Closing also closes baos, which for a
                        // ByteArrayOutputStream leaves the bytes readable.
                        b64os.close();
                        callback.onReady(jsonObject, baos.toString(StandardCharsets.UTF_8.name()), link.url());
                    }
                }
            } catch (Exception e) {
                sendCostReportError(callback, StringResources.getString(StringIds.COST_REPORT_FAILED), e.getMessage());
            }
        } else {
            sendCostReportError(callback, StringResources.getString(StringIds.LINKS_NOT_RECEIVED), "links data was not received");
        }
    }

    /**
     * Snaps value to a multiple of increment when value / increment is fractional, flooring when
     * shouldRoundDown and ceiling otherwise. Example: value 7 and increment 5 give 1.4, so
     * rounding down returns 5.0 and rounding up returns 10.0. Value 10 with increment 5 is
     * returned unchanged.
     */
    public static double roundToIncrement(double value, Double increment, boolean shouldRoundDown) {
        boolean incHasChanged;
        try {
            // The BigDecimal division keeps the dividend's scale and rounds up, so 0.3 / 0.1 tests
            // as a whole 3.0 instead of the binary 2.9999999999999996.
            double minimums = BigDecimal.valueOf(value)
                    .divide(BigDecimal.valueOf(increment), RoundingMode.CEILING)
                    .doubleValue();
            incHasChanged = RoundingUtils.hasFraction(minimums);
        } catch (Exception ex) {
            // Fallback when the BigDecimal step throws, for instance ArithmeticException on a zero
            // increment.
            incHasChanged = RoundingUtils.hasFraction(value / increment);
        }
        if (incHasChanged) {
            double minimums = value / increment;
            minimums = (shouldRoundDown
                    ? Math.floor(minimums)
                    : Math.ceil(minimums)) * increment;
            value = minimums;
        }
        return value;
    }

    /**
     * Finds a dialog already shown under the ORDER_STATUS_REQUEST_FAIL tag and gives it a listener
     * bound to this activity, so its button finishes the current activity. The fragment under that
     * tag is assumed to be an AlertDialogFragment.
     */
    public static void restoreFailDialogListener(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ORDER_STATUS_REQUEST_FAIL");
        if (f != null) {
            ((AlertDialogFragment) f).setOnAlertDialogFragmentListener(createDismissListener(activity));
        }
    }

    /**
     * Shows a non-cancelable dialog whose button finishes the activity, using the REQUEST_FAILED
     * text when the message is empty. If a fragment already holds the tag, the new dialog is
     * discarded, so only one is shown at a time.
     */
    public static void showRequestFailDialog(final FragmentActivity activity, String message) {
        final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setOnAlertDialogFragmentListener(createDismissListener(activity));
        alertDialogFragment.setArguments(AlertDialogFragment.createFragmentBundle(R.id.COULD_NOT_RETRIEVE_REQUIRED_INFORMATION, null,
                StringUtils.isEmpty(message) ? StringResources.getString(StringIds.REQUEST_FAILED) : message,
                StringResources.getString(StringIds.OK), null, false));
        alertDialogFragment.setCancelable(false);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ORDER_STATUS_REQUEST_FAIL");
        if (fragment == null) {
            alertDialogFragment.show(fm, "ORDER_STATUS_REQUEST_FAIL");
        }
    }

    /**
     * Only a button click reacts, by finishing the given activity. Cancel and dismiss do nothing.
     */
    public static AlertDialogFragment.AlertDialogListener createDismissListener(final FragmentActivity activity) {

        return new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onDialogCancelled(int dialogId, DialogInterface dialog) {
            }

            @Override
            public void onDialogDismissed(int requestCode, DialogInterface dialog) {
            }

            @Override
            public void onDialogButtonClicked(int requestCode, DialogInterface dialog, int selectedliveordersRow) {
                activity.finish();
            }

        };
    }

    /**
     * Checks fractional-order support: the rules must have fractional digits set and the order
     * parameter must support fractions. Stocks also need the account to support fractions. Any
     * null argument gives false.
     */
    public static boolean canSubmitOrder(OrderRulesResponse rules, Account account, OrderParam orderParam, SecurityType type) {
        if (account == null || orderParam == null || rules == null) {
            return false;
        }
        if (SecurityType.isStock(type)) {
            return !Logger2.isUnset(rules.fractionalDigits()) && orderParam.supportsFractions() && account.supportsFractions();
        } else {
            return !Logger2.isUnset(rules.fractionalDigits()) && orderParam.supportsFractions();
        }
    }

    /**
     * -1.0 maps to "-0" as a special case. Other non-positive values are shifted up by one first,
     * so 0 prints "1" and -2.5 becomes -1.5, which goes through numberFormat. Positive values are
     * unchanged; whole results print as plain integers.
     */
    public static String formatPlainNumber(double positionCount) {
        if (StringUtils.areEqual(positionCount, -1.0)) {
            return "-0";
        }
        double ceil = positionCount > 0 ? positionCount : positionCount + 1;
        return Math.floor(ceil) == Math.ceil(ceil) ? Integer.toString((int) ceil) : numberFormat.format(ceil);
    }

    /**
     * Delegates to sendCostReportResult: tag becomes the error title, and extra is only logged.
     */
    public static void sendCostReportError(ICostReportCallback callback, String tag, String extra) {
        sendCostReportResult(callback, tag, extra);
    }

    /**
     * Runs the checks in a fixed order and returns the first failing message, or null when all
     * pass or when there are no rules. The order is: invalid quantity, the cash-mode fractional
     * flag, size increment, account limit, order-type limit, quantity limit, excluded cash
     * account, cash-quantity parameter support, then the algo limit. Once violatesSizeIncrement
     * holds, later checks such as the account limit never run.
     */
    public static String getOrderErrorMessage(final Double quantity, String symbol, Account accountId,
            OrderParam orderParam, OrderRulesResponse orderRules, boolean isCashQuantityMode,
            AlgoConfigs.AlgoConfig algoConfig, SecurityType productType,
            boolean limitOrdersSupportFractQty) {
        String error = null;
        if (orderRules == null) {
            return error;
        }
        if (quantity == null || Logger2.isInvalidQuantity(quantity)) {
            error = StringResources.getString(StringIds.INVALID_QUANTITY);
        } else if (isCashQuantityMode && limitOrdersSupportFractQty) {
            error = StringResources.getString(StringIds.CASH_QUANTITY_FRACTIONAL_ERROR);
        } else if (orderRules.violatesSizeIncrement(quantity)) {
            Integer sizeIncrement = orderRules.sizeIncrement();
            error = StringResources.getString(StringIds.SIZE_INCREMENT_ERROR, quantity.toString(),
                    sizeIncrement != null ? sizeIncrement.toString() : StringResources.getString(StringIds.NOT_AVAILABLE));
        } else if (orderRules.violatesAccountLimit(accountId, quantity, productType)) {
            error = StringResources.getString(StringIds.QUANTITY_NOT_ALLOWED_FOR, accountId != null ? accountId.accountId() : "");
        } else if (orderRules.violatesOrderType(orderParam, quantity)) {
            error = StringResources.getString(StringIds.ORDER_TYPE_QUANTITY_ERROR, orderParam.orderType().displayName());
        } else if (orderRules.exceedsQuantityLimit(quantity)) {
            // Names the symbol and its limit when the rules supply a limit; otherwise reports the
            // entered quantity.
            String limitQuantity = orderRules.limitQuantity();
            if (StringUtils.isNotEmpty(limitQuantity)) {
                error = StringResources.getString(StringIds.QUANTITY_LIMIT_FOR_SYMBOL, symbol, limitQuantity);
            } else {
                error = StringResources.getString(StringIds.QUANTITY_LIMIT, quantity.toString());
            }
        } else if (isCashAccountExcluded(accountId, isCashQuantityMode)) {
            error = StringResources.getString(StringIds.CASH_QUANTITY_NOT_SUPPORTED_FOR, accountId.accountId());
        } else if (!isParamAllowed(orderParam, isCashQuantityMode)) {
            error = StringResources.getString(StringIds.CASH_QUANTITY_NOT_SUPPORTED_FOR, orderParam.orderType().displayName());
        } else if (isCashQuantityMode && limitOrdersSupportFractQty) {
            error = StringResources.getString(StringIds.CASH_QUANTITY_FRACTIONAL_ERROR);
        } else if (algoConfig != null && orderRules.violatesAlgoLimit(algoConfig.algoName(), quantity)) {
            error = StringResources.getString(StringIds.QUANTITY_NOT_ALLOWED_FOR, algoConfig.algoName());
        }
        return error;
    }

    /**
     * Cancel is offered when the status is null, when OrderStatus allows cancelling that status,
     * when ControlState forces it, or when both AppSettings2 flags are on.
     */
    public static boolean isCancelAllowed(String status) {
        boolean cashOrder = AppSettings2.current.isEnabled() && AppSettings2.current.allowsCancel();
        return status == null || OrderStatus.cancellationAllowed(status) || ControlState.forceCancelAllowed() || cashOrder;
    }

    /**
     * Computes through calculateQuantity with isBuy forced true, so nothing is floored there, then
     * rounds. By-size results round to the rules' fractional digits, or 0 digits when unset;
     * others round to a whole number. The Double.MAX_VALUE failure marker becomes 0. Example: 100
     * / 3 by size with 2 digits gives 33.33.
     */
    public static double roundQuantity(OrderRulesResponse rules, Double eQ, boolean isBySizeOrder, double fractPosQuantity) {
        double quantity = calculateQuantity(rules, eQ, isBySizeOrder, true, fractPosQuantity);
        if (quantity == Double.MAX_VALUE) return 0;
        if (isBySizeOrder) {
            double digitsDenom = Math.pow(10, !Logger2.isUnset(rules.fractionalDigits()) ? Logger2.intValue(rules.fractionalDigits(), 0) : 0);
            return (Math.round((quantity) * digitsDenom) / digitsDenom);
        } else {
            return Math.round((quantity));
        }
    }

    /**
     * Returns Double.MAX_VALUE as a failure marker for missing rules or invalid inputs. By size,
     * the amount is divided by eQ and floored unless isBuy; otherwise the two are multiplied.
     * Example: amount 1000 with eQ 300 by size gives 3.33… for a buy and 3.0 otherwise.
     */
    public static double calculateQuantity(OrderRulesResponse rules, Double eQ, boolean isBySizeOrder, boolean isBuy, double fractPosQuantity) {
        if (rules == null) {
            return Double.MAX_VALUE;
        }
        if (Logger2.isInvalid(eQ) || Logger2.isInvalidValue(fractPosQuantity)) {
            return Double.MAX_VALUE;
        }
        if (isBySizeOrder) {
            double doubleQuantity = fractPosQuantity / eQ;
            return isBuy ? doubleQuantity : Math.floor(doubleQuantity);
        } else {
            return fractPosQuantity * eQ;
        }
    }

    /**
     * Applies only to cash orders with a real account that lacks cash-quantity support. Accounts
     * for which Account.isNone holds are never excluded.
     */
    public static boolean isCashAccountExcluded(Account acctId, boolean isCashOrder) {
        return isCashOrder && !Account.isNone(acctId) && !acctId.supportsCashQuantity();
    }

    /**
     * Calls selectAccount with forDefault false, so the preset allocation list is used.
     */
    public static Account findAccountForOrder(Account account, OrderRulesResponse orderRules, boolean isShowAccLabelIfSingle, boolean requireAccount, String paramName) {
        return selectAccount(account, orderRules, false, isShowAccLabelIfSingle, requireAccount, paramName);
    }

    /**
     * Keeps the current account if the allocation list is empty or contains it. Otherwise it
     * resolves the rules' account through the current AccountProvider, or null when there is none.
     * It then lets AccountRepository.chooseAccount pick from the list using the current account
     * and that default.
     */
    public static Account selectAccount(Account currentAcc, OrderRulesResponse orderRules, boolean forDefault, boolean isShowAccLabelIfSingle, boolean requireAccount, String paramName) {
        List account = forDefault ? AccountRepository.allocationsForDefault(orderRules) : AccountRepository.allocationsForPreset(orderRules);
        if (currentAcc != null && (Logger2.isEmpty(account) || account.contains(currentAcc))) {
            return currentAcc;
        } else {
            Account defaultAcct = (Account) AccountProvider.current()
                    .map((Function<AccountProvider, AccountProvider.AccountResult>) ((provider) -> getAccountRules(orderRules, provider)))
                    .map((Function<AccountProvider.AccountResult, Account>) AccountProvider.AccountResult::account).orElse(null);
            return AccountRepository.chooseAccount(account, currentAcc, defaultAcct, false, !forDefault, null);
        }
    }

    /**
     * Always calls onError with the title. The second argument is only logged as a warning and
     * never reaches the callback.
     */
    public static void sendCostReportResult(ICostReportCallback callback, String title, String errorOrFileName) {
        callback.onError(title);
        if (StringUtils.isNotEmpty(errorOrFileName)) {
            Logger2.warning("atws.shared.activity.orders.OrderUtils.prepareCostReportJsonToPublish.fail Reason:" + errorOrFileName);
        }
    }

    /**
     * Returns null when the template's settings are disabled or the account id, with null read as
     * empty, equals the DEFAULT side code. Otherwise it returns the DEFAULT entry from params,
     * which falls back to an empty item when absent.
     */
    public static AccountOrderItem findOrderParamValue(Record orderTemplate, String accountId, final List params) {
        if (!orderTemplate.settings().isEnabled() || Logger2.sameText(StringUtils.nullToEmpty(accountId), OrderSideType.DEFAULT.code())) {
            return null;
        } else {
            return (AccountOrderItem) findParamHolder(params, OrderSideType.DEFAULT.code()).getValue();
        }
    }

    /**
     * When Logger2.hasItems rejects the list, a fresh copy of OrderSideType.DEFAULTS is returned.
     * A non-empty list is returned as is, not copied.
     */
    public static List defaultOrderTypes(List orderTypeParams) {
        return !Logger2.hasItems(orderTypeParams) ?
                new ArrayList(OrderSideType.DEFAULTS) : orderTypeParams;
    }

    /**
     * Empty input is returned unchanged. With an "any" token every entry is kept; otherwise only
     * items whose order-type list allows the token. If nothing survives, a warning is logged and
     * the defaults are used; the assignment inside the format call is what switches r to them.
     */
    public static List filterOrderTypes(final List orderTypeParams,
            final OrderTypeToken orderType) {
        if (Logger2.isEmpty(orderTypeParams)) {
            return orderTypeParams;
        }
        List r = OrderTypeToken.isAny(orderType)
                ? new ArrayList(orderTypeParams)
                : new ArrayList(
                (Collection) orderTypeParams.stream().filter((f) -> isTokenSupported(orderType, (AccountOrderItem) f))
                        .collect(Collectors.toList()));
        if (Logger2.isEmpty(r)) {
            Logger2.warning(String.format("%s aren't supported by %s fallback to %s",
                    orderTypeParams, orderType, r = defaultOrderTypes(r)));
        }
        return r;
    }

    /**
     * Returns the first parameter whose order type equals the token, or null when none match.
     */
    public static OrderParam findOrderParam(final List params, final OrderTypeToken orderType) {
        final List finded = ListUtils.filter(params, (p) -> matchesOrderType(orderType, (OrderParam) p));
        return !Logger2.isEmpty(finded) ? (OrderParam) finded.get(0) : null;
    }

    /**
     * Wraps each item in an OrderParamValueHolder and searches by name. Null or empty params fall
     * through to the empty-item holder.
     */
    public static OrderParamValueHolder findParamHolder(List<AccountOrderItem> params, String typeName) {
        final List<OrderParamValueHolder> paramValueHolders = new ArrayList<>();
        if (Logger2.hasItems(params)) {
            for (AccountOrderItem item : params) {
                paramValueHolders.add(new OrderParamValueHolder(item));
            }
        }
        return findParamHolderByName(paramValueHolders, typeName);
    }

    /**
     * Never returns null: with no match, a holder around AccountOrderItem.empty() comes back, so
     * callers can call getValue directly.
     */
    public static OrderParamValueHolder findParamHolderByName(final List<OrderParamValueHolder> holders, final String name) {
        final List<OrderParamValueHolder> list = Logger2.hasItems(holders) ?
                BaseUIUtil.filter(holders, (h) -> matchesParamHolder(name, (OrderParamValueHolder) h))
                : null;
        return Logger2.hasItems(list) ? list.get(0) : new OrderParamValueHolder(AccountOrderItem.empty());
    }

    /**
     * Empty input gives the default. Numeric text is reformatted through NumberUtils.formatNumber,
     * and unparsable text is returned as typed.
     */
    public static String normalizeNumericString(String stringValue, String defaultValue) {
        String normalized;
        if (StringUtils.isEmpty(stringValue)) {
            normalized = defaultValue;
        } else {
            Double dPrice = parseDoubleOrNull(stringValue);
            normalized = dPrice != null ? NumberUtils.formatNumber(dPrice) : stringValue;
        }
        return normalized;
    }

    /**
     * Builds sign plus amount. USD puts "$" after the sign, and other currencies are appended
     * after a space. With no currency, or with isShowSplitted false, only sign and amount are
     * used. Example: sign "-", amount 5 and EUR give "-5 EUR".
     */
    public static String formatWithCurrency(String currency, boolean isShowSplitted, CharSequence displayData, String operatorSign) {
        if (!StringUtils.isEmpty(currency) && isShowSplitted) {
            if (StringUtils.areEqual("USD", currency)) {
                operatorSign = operatorSign + "$";
                return BaseUIUtil.applyTextDirection(operatorSign + displayData).toString();
            } else {
                String eQuantityFullText = BaseUIUtil.applyTextDirection(operatorSign + displayData) + " " + currency;
                return eQuantityFullText;
            }
        } else {
            String eQuantityFullText = BaseUIUtil.applyTextDirection(operatorSign + displayData).toString();
            return eQuantityFullText;
        }
    }

    /**
     * Same layout as formatWithCurrency, but the currency comes from rules and the number is
     * formatted by quantityFormat. For example, "~" and 450 in USD give "~$" followed by the
     * formatted 450.
     */
    public static String formatAmountWithCurrency(OrderRulesResponse rules, boolean isShowCurrency, double eQuantity, DecimalFormat quantityFormat, String operatorSign) {
        String currency = rules.currency();
        if (!StringUtils.isEmpty(currency) && isShowCurrency) {
            if (StringUtils.areEqual("USD", currency)) {
                operatorSign = operatorSign + "$";
                return BaseUIUtil.applyTextDirection(operatorSign + NumberUtils.formatWith(eQuantity, quantityFormat)).toString();
            } else {
                String eQuantityFullText = BaseUIUtil.applyTextDirection(operatorSign + NumberUtils.formatWith(eQuantity, quantityFormat)) + " " + currency;
                return eQuantityFullText;
            }
        } else {
            String eQuantityFullText = BaseUIUtil.applyTextDirection(operatorSign + NumberUtils.formatWith(eQuantity, quantityFormat)).toString();
            return eQuantityFullText;
        }
    }

    /**
     * Prefers the names from the rules. When that list is empty, it builds one from the preset
     * allocations, using each account's alias or its account code when the alias is empty. No
     * rules gives an immutable empty list.
     */
    public static List getAccountNames(OrderRulesResponse rules) {
        if (rules == null) {
            return Collections.emptyList();
        }
        List ret = rules.accountNames();
        if (Logger2.isEmpty(ret)) {
            ret = new ArrayList();
            List<Account> accounts = AccountRepository.allocationsForPreset(rules);
            for (Account acc : accounts) {
                String name = acc.alias();
                if (StringUtils.isEmpty(name))
                    name = acc.accountCode();
                ret.add(name);
            }
        }
        return ret;
    }

    /**
     * Tries the order's own currency first, then the order detail's currency for futures. Next,
     * when the currencyFallback setting is on and the order is a LiveOrderRow, it uses that row's
     * status text. A crypto security type always ends with null, overriding any earlier choice.
     */
    public static String resolveOrderCurrency(OrderItem order) {
        String oCurrency = order.getCurrency();
        OrderDetail orderDetail = order.getOrder();
        String secCode = orderDetail != null ? orderDetail.secType() : null;
        if (StringUtils.isEmpty(oCurrency) && SecurityType.isFuturesCode(secCode)) {
            oCurrency = orderDetail != null ? orderDetail.currency() : null;
        }
        if (StringUtils.isEmpty(oCurrency) && PersistentSettings2.registry.currencyFallback() && order instanceof LiveOrderRow) {
            oCurrency = ((LiveOrderRow) order).getStatusText();
        }
        if (secCode != null && SecurityType.isCryptoType(SecurityType.fromCode(secCode))) {
            oCurrency = null;
        }
        return oCurrency;
    }
}
