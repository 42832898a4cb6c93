/*
 * Holds one contract's terms as shown in lists and builds its title text. The constructor stores
 * the terms and computes description once: buildDescription calls buildDisplayTextNoSuffix, which
 * calls buildDisplayText. That method picks a layout from the security type and renders suffixes
 * at a smaller size through buildDescriptionWithSmallSuffix. The type checks map secType through
 * SecurityType.fromCode, so an unknown code matches no type. Every field is final except
 * extPosHolder, which can be set after construction.
 */
package atws.shared.sectype;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import atws.shared.util.BaseUIUtil;

import control.AccountState;
import control.AppController;
import control.Record;

import l8.StringUtils;

import utils.Logger2;

public class ContractDescription2 {
    public final ContractId conidEx;

    public final String description;
    
    public final String tradingClass;
    
    public final String exchange;
    
    public final String listingExchange;
    
    public final boolean ready;
    
    public final String secType;
    
    public final String subtitle;
    
    public final String availableComboTypes;
    
    public final String symbol;
    
    public final String localSymbol;

    public final String category;
    
    public final String displayName;

    public final boolean eventTrader;

    /** The holder of a position in the contract kept outside (an external position); null for none. */
    public String extPosHolder;

    public ContractDescription2(String symbol, String localSymbol, String category, String exchange, String listingExchange, String secType,
            String subtitle, String tradingClass, String availableComboTypes, ContractId conidEx, String displayName, boolean eventTrader,
            boolean ready) {
        this.secType = secType;
        // conidEx must be assigned before description because buildDescription reads this field.
        // Swapping the two lines would build the title with a null id and lose the combo layout.
        this.conidEx = conidEx;
        // The title is stored as a String through toString, so any size span from the builders is
        // dropped here.
        this.description = buildDescription(symbol, localSymbol, category, secType, tradingClass, eventTrader);
        this.exchange = exchange;
        this.listingExchange = listingExchange;
        this.ready = ready;
        this.availableComboTypes = availableComboTypes;
        this.subtitle = subtitle;
        this.symbol = symbol;
        this.localSymbol = localSymbol;
        this.category = category;
        this.tradingClass = tradingClass;
        this.displayName = displayName;
        this.eventTrader = eventTrader;
    }

    public ContractId getConidEx() {
        return conidEx;
    }

    public String getDescription() {
        return description;
    }

    public String getExchange() {
        return exchange;
    }

    public String getSecType() {
        return secType;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getLocalSymbol() {
        return localSymbol;
    }

    public String getCategory() {
        return category;
    }

    public boolean isFuture() {
        return SecurityType.FUTURES.equals(SecurityType.fromCode(secType));
    }

    public boolean isBondOrBill() {
        return SecurityType.isBondOrBill(SecurityType.fromCode(secType));
    }

    public boolean isForex() {
        return SecurityType.FOREX.equals(SecurityType.fromCode(secType));
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTradingClass() {
        return tradingClass;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The security type of the option chain the contract opens: futures open futures options,
     * stocks, indexes, funds and CFDs open options, options and futures options open their own
     * chain; null for a contract without a chain.
     */
    public String getChainType() {
        SecurityType type = SecurityType.fromCode(secType);
        // For example, "FUT" gives "FOP", "STK" gives "OPT", "FOP" gives "FOP", and "CASH" gives
        // null.
        if (type == SecurityType.FUTURES) {
            return SecurityType.FUTURES_OPTIONS.toString();
        }
        if (type == SecurityType.OPTIONS || type == SecurityType.FUTURES_OPTIONS) {
            return type.toString();
        }
        if (type == SecurityType.STOCK || type == SecurityType.INDEX || type == SecurityType.FUND || type == SecurityType.CFD) {
            return SecurityType.OPTIONS.toString();
        }
        return null;
    }

    public String getExtPosHolder() {
        return extPosHolder;
    }

    public String getListingExchange() {
        return listingExchange;
    }

    /**
     * This is final because the constructor calls it, so a subclass cannot change it while the
     * object is still being built.
     */
    public final String buildDescription(String symbol, String localSymbol, String category, String secType, String tradingClass, boolean eventTrader) {
        return buildDisplayTextNoSuffix(conidEx, secType, symbol, localSymbol, category, tradingClass, eventTrader).toString();
    }

    public static CharSequence buildDisplayTextNoSuffix(ContractId conidEx, String secType, String symbol, String localSymbol,
            String category, String tradingClass, boolean eventTrader) {
        // Passing a null description means an event-trader contract falls back to symbol, category
        // and trading class.
        return buildDisplayText(conidEx, secType, symbol, localSymbol, category, tradingClass, null, eventTrader);
    }

    /**
     * The title of a contract from its terms: a derivative as "UNDERLYING EXPIRY STRIKE RIGHT" with its
     * multiplier when it is not 1 ("x100"), another contract as its symbol or name.
     */
    public static CharSequence buildDisplayTextNoSuffix(String underlying, String secType, String symbolOrName, String expiry, String strike,
            String right, String multiplier) {
        // Types without an expiry show only the name: a stock gives its symbol, and a null name
        // gives "".
        if (!SecurityType.hasExpiry(SecurityType.fromCode(secType))) {
            return symbolOrName == null ? "" : symbolOrName;
        }
        // The underlying leads when known; otherwise the symbol or name leads.
        StringBuilder text = new StringBuilder(underlying == null || underlying.isEmpty() ? (symbolOrName == null ? "" : symbolOrName) : underlying);
        for (String part : new String[] {expiry, strike, right}) {
            if (part != null && !part.isEmpty()) {
                text.append(' ').append(part);
            }
        }
        // Empty parts are skipped and a multiplier of "1" is left out. For example, underlying
        // "XYZ", strike "150", right "C" and multiplier "100" give "XYZ 150 C x100".
        if (multiplier != null && !multiplier.isEmpty() && !"1".equals(multiplier)) {
            text.append(" x").append(multiplier);
        }
        return text.toString();
    }

    public static CharSequence buildDisplayText(ContractId conidEx, String secType, String symbol, String localSymbol,
            String category, String tradingClass, String description, boolean eventTrader) {
        SecurityType st = SecurityType.fromCode(secType);

        CharSequence name;
        // Event-trader status is tested first, so it overrides the type layout, and a non-empty
        // description is then used as it stands.
        if (eventTrader) {
            name = StringUtils.isNotEmpty(description) ? description : buildDescriptionWithSmallSuffix(symbol, category, tradingClass);
        } else if (st == SecurityType.BAG || (conidEx != null && conidEx.hasLegs())) {
            name = buildDescriptionWithSmallSuffix(localSymbol, null, tradingClass);
        } else if (st == SecurityType.STOCK || st == SecurityType.SBL || st == SecurityType.INDEX || st == SecurityType.CRYPTO) {
            // Plain types show the local symbol, falling back to the symbol when the local symbol
            // is empty.
            name = (StringUtils.isNotEmpty(localSymbol) ? localSymbol : symbol);
        } else if (st == SecurityType.FUTURES) {
            // With futures details on, the title is the category (or the symbol) followed by the
            // local symbol and trading class as small suffixes. Otherwise it is the bare local
            // symbol.
            if (AppController.getInstance().getAuthStateInstance().showFuturesDetails()) {
                name = buildDescriptionWithSmallSuffix(StringUtils.isNotEmpty(category) ? category : symbol, localSymbol, tradingClass);
            } else {
                name = localSymbol;
            }
        } else if (st == SecurityType.OPTIONS || st == SecurityType.FUTURES_OPTIONS || st == SecurityType.WARRANT || st == SecurityType.FOREX) {
            name = buildDescriptionWithSmallSuffix(localSymbol, category, tradingClass);
        }  else {
            name = buildDescriptionWithSmallSuffix(localSymbol, category, tradingClass);
        }
        // The text from every branch passes through Logger2.wrapText before it is returned.
        return Logger2.wrapText(name);
    }

    // Appends the suffixes to the text and shows them in a smaller font
    public static CharSequence buildDescriptionWithSmallSuffix(String displayText, String suffix1, String suffix2) {
        // When both suffixes are null, the plain text returns with no span, and null text becomes
        // "".
        if (suffix1 != null || suffix2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringUtils.nullToEmpty(displayText));
            if (StringUtils.isNotEmpty(suffix1)) {
                sb.append(" ").append(suffix1);
            }
            if (StringUtils.isNotEmpty(suffix2)) {
                sb.append(" ").append(suffix2);
            }
            SpannableString s = new SpannableString(sb);
            RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
            // The span starts at the end of the main text, so only the suffixes shrink to 80%. For
            // example, "XYZ" with suffix "ABC" gives "XYZ ABC" with " ABC" smaller.
            s.setSpan(span, StringUtils.nullToEmpty(displayText).length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else {
            return StringUtils.nullToEmpty(displayText);
        }
    }

    public static String extendedSymbol(Record rec) {
        ContractDetails details = rec.contractDetails();
        String symbol = rec.symbol();
        // Without contract details, the underlying falls back to the record's own symbol.
        String underlying = details != null ? details.getUnderlying() : symbol;
        // The underlying goes in the symbol slot and the record's symbol in the local-symbol slot,
        // so a stock shows the record's symbol unless that symbol is empty.
        return BaseUIUtil.toDisplayText(buildDisplayTextNoSuffix(rec.getContractId(), rec.secType(), underlying, symbol, rec.getCategory(), rec.getTradingClass(), rec.isEventTrader()).toString()).toString();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEventTrader() {
        return eventTrader;
    }

    public String getConidText() {
        // The id's symbol and the exchange go to AccountState.pickNonEmpty, with the id's part
        // null when conidEx is null.
        return AccountState.pickNonEmpty(conidEx != null ? conidEx.getSymbol() : null, exchange);
    }

    public boolean isCrypto() {
        return SecurityType.CRYPTO.equals(SecurityType.fromCode(secType));
    }

    public boolean isFund() {
        return SecurityType.FUND.equals(SecurityType.fromCode(secType));
    }

    public boolean isBagOrFlagged() {
        // This is the same combo test buildDisplayText uses: a bag code, or a conidEx with legs.
        return SecurityType.BAG.equals(SecurityType.fromCode(secType)) || (conidEx != null && conidEx.hasLegs());
    }

    @Override
    public String toString() {
        return "Symbol: " + symbol + " ConidEx: " + conidEx + " Exchange: " + exchange
                + " SecType: " + secType + " Description: " + description + ", "
                + localSymbol + ", " + category + ", " + subtitle + ", " + tradingClass
                + " Avail combo types: " + availableComboTypes + " EventTrader: " + eventTrader;
    }

    /**
     * The legs of a combo as its description shows them (legs apart by "<br>"); null for a single
     * contract.
     */
    public String legsDescription() {
        return SecurityType.BAG == SecurityType.fromCode(secType) ? description : null;
    }
}
