package utils;

import android.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import atws.shared.chart.ChartUtils;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.SecurityType;
import atws.shared.util.TradingUtil;

import control.Record;
import control.TransactionType;

import links.LinksDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.function.Consumer;

/**
 * Texts built for order and contract screens, and opening of server links.
 */
public final class OrderTextFormatter {
    private OrderTextFormatter() {
    }

    /**
     * Opens the link that the server sent for the descriptor's link type in the browser, from the
     * current activity. Nothing happens while the link or the activity is missing.
     */
    public static void openDescriptor(LinksDescriptor descriptor) {
        String url = LinkUtils.storedLink(descriptor.linkType());
        Activity activity = NavigationHolder.getCurrentActivity();
        if (url == null || activity == null) {
            Logger2.warning("openDescriptor: no link or activity for " + descriptor.linkType());
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The short symbol of a contract: the local symbol for derivatives that have one, else the
     * symbol.
     */
    public static String formatShortSymbol(SecurityType secType, String localSymbol, String symbol) {
        boolean derivative = secType == SecurityType.OPTIONS || secType == SecurityType.FUTURES
                || secType == SecurityType.FUTURES_OPTIONS;
        if (derivative && localSymbol != null && !localSymbol.trim().isEmpty()) {
            return localSymbol.trim();
        }
        return symbol;
    }

    /**
     * The symbol text of a contract row: the short symbol of the record (see formatShortSymbol);
     * "" without a record or symbol.
     */
    public static String formatSymbol(Record record) {
        if (record == null) {
            return "";
        }
        String symbol = formatShortSymbol(record.securityType(), record.getLocalSymbol(), record.symbol());
        return symbol == null ? "" : symbol;
    }

    /**
     * A label of a symbol and its description, separated by a space; a missing or empty part is
     * left out.
     */
    /**
     * A label and its value (e.g. "Exchange time EST"): the value, in the theme's secondary text
     * colour, follows the label on the same line or (newLine) the next; a null value is left out.
     */
    public static CharSequence formatLabel(String label, String value, boolean newLine, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder(label == null ? "" : label);
        if (value != null) {
            text.append(newLine ? "\n" : " ");
            int start = text.length();
            text.append(value);
            TypedValue color = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.textColorSecondary, color, true)) {
                int argb = color.resourceId != 0 ? context.getColor(color.resourceId) : color.data;
                text.setSpan(new ForegroundColorSpan(argb), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * The amount with its currency (atws.shared.util.TradingUtil.formatAmount); with plusSign a
     * positive amount gets a leading "+", e.g. ("USD", "12.50", true) gives "+$12.50".
     */
    public static String formatSignedAmount(String currency, String value, boolean plusSign) {
        if (plusSign && value != null && !value.isEmpty() && value.charAt(0) != '-' && value.charAt(0) != '+'
                && NumberUtils.parseDouble(value) != 0) {
            value = "+" + value;
        }
        return TradingUtil.formatAmount(value, currency);
    }

    public static String combineLabel(String symbol, String description) {
        boolean hasSymbol = symbol != null && !symbol.isEmpty();
        boolean hasDescription = description != null && !description.isEmpty();
        if (hasSymbol && hasDescription) {
            return symbol + " " + description;
        }
        return hasSymbol ? symbol : (hasDescription ? description : "");
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Whether a chart shows the banner of the exchange time zone setting: not for a chart the contract restricts, nor
     * once the user dismissed it, hid it until the next login or chose a chart time zone.
     */
    public static boolean formatFlag(boolean restrictChart) {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        return !restrictChart && storage != null && !storage.isChartExchangeTimeZoneBannerDismissed()
                && !storage.isChartExchangeTimeZoneBannerHiddenUntilNextLogin();
    }

    /** A row title: the symbol and its exchange text; without showSymbol (an execution under its order's row), the exchange text only. */
    public static String formatTitle(String symbol, String exchangeText, boolean showSymbol) {
        return showSymbol ? combineLabel(symbol, exchangeText) : (exchangeText != null ? exchangeText : "");
    }

    /** The time-zone look-up that order conditions use (TimeZoneReporter). */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Hands the time zone id of the contract's exchange ("conid@exchange") to the listener once it is known here;
         * while it is not, the listener is not called (the caller falls back to the device's zone).
         */
        public static void requestTimeZone(String conidEx, Consumer<String> listener) {
            int at = conidEx == null ? -1 : conidEx.indexOf('@');
            String zone = at < 0 ? null : ChartUtils.exchangeTimeZoneId(conidEx.substring(at + 1));
            if (zone != null) {
                listener.accept(zone);
            }
        }
    }

    /** The side and quantity of an order row, such as "Buy 100". */
    public static String formatSide(Context context, String quantity, TransactionType side) {
        String name = side != null ? side.getName() : "";
        return quantity == null || quantity.isEmpty() ? name : name + " " + quantity;
    }
}
