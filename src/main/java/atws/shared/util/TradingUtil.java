/*
 * Static trading checks and label formatting. Build-type checks depend on
 * AppController.isCompiledDebug. isEligibleForAction decides from contract and account fields
 * whether an action applies, and the record and order methods adapt their objects to it.
 * buildSizedLabel joins two texts with the second drawn smaller. appendPrice,
 * symbolExchangeSpannableForImpact and formatCompanyText use it, and each falls back to a single
 * text when its second part is empty.
 */
package atws.shared.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import branding.BrandingText;

import l8.StringUtils;

import control.AppController;
import control.ControlState;
import control.Record;

import resources.StringResources;

import orders.OrderDetail;

import res.StringIds;

import atws.shared.sectype.SecurityType;

import utils.FeaturesHelper;
import utils.Logger2;

public abstract class TradingUtil {

    public static boolean isFullFeatureAvailable() {
        // Non-debug builds always get true. Debug builds need fullFeatureEnabled and an inactive
        // dispatch queue.
        return !AppController.isCompiledDebug() || (FeaturesHelper.instance().fullFeatureEnabled() && !AppController.getInstance().getDispatchQueue().isActive());
    }

    public static boolean isPaperTradingOnly() {
        // The condition is the same as isReleaseBuild: true exactly when the build is not compiled
        // for debug.
        return !AppController.isCompiledDebug();
    }

    public static boolean isReleaseBuild() {
        return !AppController.isCompiledDebug();
    }

    public static boolean isRecordEligible(Record r) {
        return r != null &&
                isEligibleForAction(r.marketDataAvailable(), r.exchange(), r.secType(), r.currency(), r.conid(), r.accountCode(), r.contractInfo().isEventContract());
    }

    public static boolean isEligibleForAction(Boolean marketDataAvailable, String exchange, String securityType, String currency, String conid, String accCode, boolean isEventContractTrade) {
        // Every part of the first group must hold: non-empty exchange, not forex, not index,
        // exchange not "SMART", not an event contract, non-empty conid. At least one of the second
        // group must hold: all contracts allowed, an account code present, market data not
        // available (booleanValue gets true as its default), or a non-null currency other than
        // "USD". Example: a USD stock with conid, no account code, market data true and no
        // all-contracts permission gives false; the same with "EUR" gives true.
        return StringUtils.isNotEmpty(exchange) && !SecurityType.FOREX.getCode().equals(securityType) && !SecurityType.INDEX.getCode().equals(securityType) && !"SMART".equals(exchange) && !isEventContractTrade && StringUtils.isNotEmpty(conid) &&
                (AppController.getInstance().getAuthStateInstance().allContractsAllowed() || StringUtils.isNotEmpty(accCode) || !Logger2.booleanValue(marketDataAvailable, true) || (currency != null && !"USD".equals(currency)));
    }

    public static boolean isOrderEligible(OrderDetail o) {
        return o != null &&
                isEligibleForAction(o.marketDataAvailable(), o.exchange(), o.secType(), o.currency(), o.conid(), o.accountCode(), SecurityType.isBagType(SecurityType.fromCode(o.secType())));
    }

    public static CharSequence buildSizedLabel(Context cntx, CharSequence label, CharSequence secondLabel) {
        SpannableStringBuilder label1 = new SpannableStringBuilder(Logger2.notNull(label));
        label1.append(" ");
        label1.append(Logger2.notNull(secondLabel));

        // The second part is drawn at 70% of normal size on large screens and 50% elsewhere.
        float textSizeInch = ControlState.isLargeScreen() ? 0.7f : 0.5f;

        // The span starts at the end of the first label, so the space and second label shrink
        // together. For "ABC" and "12.5", the text "ABC 12.5" gets its span from 3 to 8.
        label1.setSpan(new RelativeSizeSpan(textSizeInch),
                Logger2.notNull(label).length(), label1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return label1;
    }

    public static String formatAmount(String value, String currency) {
        if (StringUtils.isNotEmpty(value) && StringUtils.isNotEmpty(currency)) {
            // Other currencies become a suffix, so "12.50" with "EUR" gives "12.50 EUR". For "USD"
            // or "$" the dollar sign goes after any leading sign: "-5" gives "-$5" and "5" gives
            // "$5". An empty value or currency leaves the value as is, and nullToEmpty turns a
            // null value into "".
            if (!"USD".equals(currency) && !"$".equals(currency)) {
                value = value + " " + currency;
            } else {
                char firstChar = value.charAt(0);
                if (firstChar == '+' || firstChar == '-') {
                    value = firstChar + "$" + value.substring(1);
                } else {
                    value = "$" + value;
                }
            }
        }
        return StringUtils.nullToEmpty(value);
    }

    public static String getDisclosureText() {
        // Non-debug builds get the disclosure string with its placeholders filled in. Debug builds
        // get only the resolved "${mobileTws}" text.
        return !AppController.isCompiledDebug() ?
                StringResources.getStringWithPlaceholders(StringIds.disclosureText, "${mobileTws}", "${companyName}") :
                BrandingText.resolve("${mobileTws}");
    }

    /** The order title shows the last price for single contracts (not for combos). */
    public static boolean showPriceInTitle(Record rec) {
        return rec != null && !rec.isCombo();
    }

    /** The symbol with the price as its smaller second label; the symbol alone without a price. */
    public static CharSequence appendPrice(Context context, String symbol, String price) {
        if (price == null || price.isEmpty()) {
            // With no price, a null symbol becomes "" instead of being passed on.
            return symbol == null ? "" : symbol;
        }
        return buildSizedLabel(context, symbol, price);
    }

    /**
     * The Impact form of a symbol label: the symbol with the exchange as its smaller second label;
     * the symbol alone when there is no exchange.
     */
    public static CharSequence symbolExchangeSpannableForImpact(Context context, CharSequence symbol, String exchange) {
        if (StringUtils.isEmpty(exchange)) {
            return Logger2.notNull(symbol);
        }
        return buildSizedLabel(context, symbol, exchange);
    }

    /** A fund's title: its company (fund family) with the symbol as the smaller second label; the symbol alone without a company. */
    public static CharSequence formatCompanyText(Context context, String company, CharSequence symbol) {
        if (StringUtils.isEmpty(company)) {
            return Logger2.notNull(symbol);
        }
        // A null symbol becomes "", so only the company text remains before the smaller empty
        // second label.
        return buildSizedLabel(context, company, symbol == null ? "" : symbol.toString());
    }
}
