package atws.shared.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.BidiFormatter;

import atws.app.R;
import atws.app.TwsApp;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.SecurityType;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.RowFilter;

import com.google.android.material.snackbar.Snackbar;

import common.LogSink;

import contract.ContractItem;

import contracts.ConidEx;

import control.ContractRecord;
import control.PriceFormatter;
import control.Record;
import control.TransactionType;

import dialogs.ProgressPopup;

import ic.Trade;

import orders.OrderDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import portfolio.Position;

import utils.Logger;
import utils.Logger2;
import utils.RecordFormatter;

/**
 * UI helpers shared by the screens: visibility, colors from theme attributes, keyboard, dialogs,
 * text for display (bidi, html, links) and running on the UI thread.
 */
public class BaseUIUtil {
    public static final String PACKAGE_NAME = "atws.app";

    /** Debug switch: when set, screens act as if all were collapsed (ActivityUiHelper.isShowAllowed). */
    public static boolean simulateCollapseAll;

    /** Set once opening the debug hot key manager failed; it is not tried again. */
    public static boolean hotKeyManagerError;

    private static volatile boolean s_exiting;
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final char LRM = '\u200E';
    private static float s_density = 1f;

    public enum DebitCreditTip { DEBIT, CREDIT }

    // --- threads

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs now when called on the UI thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable r) {
        if (isUiThread()) {
            r.run();
        } else {
            UI_HANDLER.post(r);
        }
    }

    /** Hands the view with the id to the action; does nothing when the root holds no such view. */
    public static <T extends View> void applyToView(View root, int id, Consumer<T> action) {
        T view = root.findViewById(id);
        if (view != null) {
            action.accept(view);
        }
    }

    /** Puts the text on the clipboard under the label. */
    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /** A message text as shown in a dialog: HTML (a server/script message may carry tags) rendered, plain text as it is. */
    public static CharSequence formatMessage(String text) {
        if (text == null) {
            return "";
        }
        return text.indexOf('<') >= 0 ? fromHtml(text) : text;
    }

    /** Whether a value text has nothing to colour: null, blank, "-" or "N/A". */
    public static boolean isEmptyValue(String value) {
        String t = value == null ? "" : value.trim();
        return t.isEmpty() || "-".equals(t) || "N/A".equalsIgnoreCase(t);
    }

    /** Whether a number text counts as positive (gets the positive colour): it does not start with "-". */
    public static boolean isPositive(String value) {
        return value != null && !value.trim().startsWith("-");
    }

    /** The text with a left-to-right mark in front, so numbers and symbols keep their order in RTL layouts; spans stay. */
    public static CharSequence forceLtr(CharSequence text) {
        return new SpannableStringBuilder("\u200E").append(text == null ? "" : text);
    }

    /** A position text, bold when the position is marked. */
    public static SpannableString decoratePosition(String text, boolean marked) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (marked) {
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** Shows or hides every given view; null views are skipped. */
    public static void setVisibleAll(boolean visible, View... views) {
        for (View v : views) {
            if (v != null) {
                setVisible(v, visible);
            }
        }
    }

    /**
     * The height of the activity's display in pixels.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Shows the message on the activity: in a snackbar over the view when there is one (with
     * finish, the activity closes once the snackbar is dismissed), else in a toast (with finish,
     * the activity closes at once).
     */
    public static void showMessage(Activity activity, View view, String message, boolean finish) {
        runOnUiThread(() -> {
            if (view != null) {
                Snackbar bar = Snackbar.make(view, message,
                        Snackbar.LENGTH_LONG);
                if (finish && activity != null) {
                    bar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            activity.finish();
                        }
                    });
                }
                bar.show();
            } else if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /** Always posts, so r runs after the current UI work is done. */
    public static void runLater(Runnable r) {
        UI_HANDLER.post(r);
    }

    /** False once the app is exiting: screens then show nothing more. */
    public static boolean isUiAllowed() {
        return !s_exiting;
    }

    /** Exits the app: no more UI, and the task of the current screen is finished. */
    public static Runnable createExitAppRunnable() {
        return () -> {
            s_exiting = true;
            Activity current = NavigationHolder.getCurrentActivity();
            if (current != null) {
                current.finishAffinity();
            }
        };
    }

    // --- visibility and views

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The toolbar's navigation button: none for a navigation root's own drawable, else the leaf's.
     */
    public static void setupNavigation(TwsToolbar toolbar, boolean navigationRoot, TwsToolbar.NavDefaultDrawable leafDrawable) {
        if (toolbar != null) {
            toolbar.setNavigationType(navigationRoot ? TwsToolbar.getRootNavDrawable() : leafDrawable);
        }
    }

    public static void setAllVisible(boolean visible, View... views) {
        for (View v : views) {
            setVisible(v, visible);
        }
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        boolean has = !TextUtils.isEmpty(text);
        view.setText(has ? text : "");
        setVisible(view, has);
    }

    /**
     * The exchange shown with a contract: its listing exchange (else its exchange), the routing
     * exchange in brackets when the order goes elsewhere, then the suffix.
     */
    public static String getExchangeForDisplay(Context context, String listingExchange, String exchange, String routingExchange, String suffix) {
        String main = !TextUtils.isEmpty(listingExchange) ? listingExchange : exchange;
        StringBuilder sb = new StringBuilder(main == null ? "" : main);
        if (!TextUtils.isEmpty(routingExchange) && !routingExchange.equals(main)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append('(').append(routingExchange).append(')');
        }
        if (!TextUtils.isEmpty(suffix)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(suffix);
        }
        return sb.toString();
    }

    public static void setLabelTag(View view, int labelId, String qaid) {
        if (view != null) {
            view.setContentDescription(view.getContext().getString(labelId));
            view.setTag(qaid);
        }
    }

    public static void setValueTag(View view, CharSequence value, String qaid) {
        if (view != null) {
            view.setContentDescription(value);
            view.setTag(qaid);
        }
    }

    /** Marks a view for test automation: its value as content description, the id as tag. */
    public static void setAutomationId(View view, String value, String automationId) {
        if (view != null) {
            view.setContentDescription(value);
            view.setTag(automationId);
        }
    }

    /** The color resource's value in the view's context. */
    public static int getViewColor(View view, int colorId) {
        return getColor(view.getContext(), colorId);
    }

    public static int getColor(Context context, int colorId) {
        return context.getColor(colorId);
    }

    /** Shows the text in the side's color (utils.RecordFormatter), or in the default color without a side. */
    public static void setSideText(Character side, String text, TextView view, int defaultColor) {
        view.setText(text);
        view.setTextColor(side != null ? RecordFormatter.getSideColor(side, view.getContext()) : defaultColor);
    }

    /** Shows the text, its size lowered until it fits the width in pixels (not below half the size). */
    public static void fitText(TextView view, String text, int width) {
        view.setText(text);
        float size = view.getTextSize();
        float min = size / 2;
        while (size > min && width > 0 && view.getPaint().measureText(text == null ? "" : text) > width) {
            size -= 1;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The formatted text as the view keeps it: an unchangeable copy of the built text with its spans. */
    public static CharSequence applyTextFormat(CharSequence text) {
        return text == null ? null : new SpannedString(text);
    }

    /** Green for a positive P&L, red for a negative one, the default text color for zero or no number. */
    public static int getPnlColor(String pnl, Context context) {
        double value;
        try {
            value = pnl == null ? 0 : Double.parseDouble(pnl.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value > 0) {
            return Color.rgb(0x2E, 0x7D, 0x32);
        }
        if (value < 0) {
            return Color.rgb(0xE5, 0x39, 0x35);
        }
        return context.getResources().getColor(android.R.color.primary_text_light, null);
    }

    /** The text view with the id inside the view; null when the view has none. */
    /**
     * The nearest view above the given one (its parents, in turn) with the id; null when none has it.
     */
    public static View findParentById(View view, int id) {
        for (ViewParent p = view != null ? view.getParent() : null; p instanceof View; p = p.getParent()) {
            if (((View) p).getId() == id) {
                return (View) p;
            }
        }
        return null;
    }

    public static TextView findTextView(View view, int id) {
        View found = view == null ? null : view.findViewById(id);
        return found instanceof TextView ? (TextView) found : null;
    }

    /** Paper mode marks the whole screen (activated state drives the paper styling of the views). */
    public static void setPaperMode(View root, boolean paper) {
        if (root != null) {
            root.setActivated(paper);
        }
    }

    public static void setupWatermark(TextView watermark) {
        if (watermark != null) {
            setVisible(watermark, !TextUtils.isEmpty(watermark.getText()));
        }
    }

    /** Makes the links in the view's text clickable; with a text given, that text is shown. */
    public static void setupLinks(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (text != null) {
            view.setText(parseLinks(text.toString()));
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // --- colors

    public static int getColorFromAttr(Context context, int attr) {
        TypedValue tv = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, tv, true)) {
            return Color.TRANSPARENT;
        }
        if (tv.resourceId != 0) {
            return ContextCompat.getColor(context, tv.resourceId);
        }
        return tv.data;
    }

    /**
     * The resource id that the theme attribute points at, or 0 when the theme has none.
     */
    public static int getResIdFromAttribute(Context context, int attr) {
        TypedValue tv = new TypedValue();
        return context.getTheme().resolveAttribute(attr, tv, true) ? tv.resourceId : 0;
    }

    public static int resolveColor(View view, int attr) {
        return getColorFromAttr(view.getContext(), attr);
    }

    public static ColorStateList getAttrColorStateList(Context context, int attr) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, tv, true) && tv.resourceId != 0) {
            return ContextCompat.getColorStateList(context, tv.resourceId);
        }
        return ColorStateList.valueOf(tv.data);
    }

    public static ColorStateList getColorStateList(Context context, int colorId) {
        return ContextCompat.getColorStateList(context, colorId);
    }

    /** "#rrggbb" for use in html text. */
    /**
     * The in-the-money amount as shown: a number with two decimals (grouping commas kept out); a
     * text that is not a number as it is; "" for none.
     */
    public static String formatInTheMoney(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(value.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** The width a text needs in a text view of the default cell size (14sp), plus the padding. */
    public static int measureWidth(String text, int padding) {
        Paint paint = new Paint();
        Context app = TwsApp.instance();
        DisplayMetrics metrics = app != null ? getDisplayMetrics(app) : new DisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics));
        return (int) Math.ceil(paint.measureText(text == null ? "" : text)) + padding;
    }

    /** The width a market-data cell needs for the text in the availability's kind: the text with the availability code before it. */
    public static int getMarketDataTextWidth(String marketDataAvailability, String text, Context context) {
        TextView probe = new TextView(context);
        String shown = (marketDataAvailability == null ? "" : marketDataAvailability + " ") + (text == null ? "" : text);
        return (int) Math.ceil(probe.getPaint().measureText(shown)) + probe.getPaddingLeft() + probe.getPaddingRight();
    }

    /**
     * The width, in characters, of what the position's row shows in the display mode (a
     * LayoutType.LAYOUT_STYLE ordinal): the symbol, and in the configurable-columns style also the
     * description.
     */
    public static int getRowWidth(Position position, int displayMode) {
        String symbol = position == null || position.getSymbol() == null ? "" : position.getSymbol();
        String description = position == null || position.getDescription() == null ? "" : position.getDescription();
        return displayMode == LayoutType.LAYOUT_STYLE.CONFIGURABLE_COLUMNS_STYLE.ordinal()
            ? Math.max(symbol.length(), description.length()) : symbol.length();
    }

    /** Tells accessibility services (and UI tests) the value the view shows under the name, as "name: value". */
    public static void setAccessibilityValue(View view, String value, String name) {
        if (view != null) {
            view.setContentDescription(name + ": " + (value == null ? "" : value));
        }
    }

    public static String toHtmlColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    // --- text

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Marks the text left-to-right in an RTL locale, so numbers and signs keep their order. */
    public static CharSequence applyTextDirection(CharSequence text) {
        if (text == null || !isRtl()) {
            return text;
        }
        return LRM + text.toString() + LRM;
    }

    public static CharSequence toDisplayText(String text) {
        return text == null ? "" : BidiFormatter.getInstance().unicodeWrap(text);
    }

    /** Upper-cases the symbol, keeping it left-to-right. */
    public static CharSequence formatSymbol(String symbol) {
        return symbol == null ? "" : applyTextDirection(symbol.toUpperCase(Locale.US));
    }

    /**
     * The symbol shown for a contract: the local symbol of derivatives (the symbol when it has none),
     * the trading class for event contracts, the symbol otherwise.
     */
    public static String formatSymbol(String quoteKey, SecurityType secType, String symbol, String localSymbol,
                                      String category, String tradingClass, boolean eventTrader) {
        String result;
        if (eventTrader && !TextUtils.isEmpty(tradingClass)) {
            result = tradingClass;
        } else if (secType != null && (SecurityType.isFuturesLike(secType) || secType == SecurityType.OPTIONS
                || secType == SecurityType.FUTURES_OPTIONS || secType == SecurityType.WARRANT) && !TextUtils.isEmpty(localSymbol)) {
            result = localSymbol;
        } else if (!TextUtils.isEmpty(symbol)) {
            result = symbol;
        } else {
            result = quoteKey == null ? "" : quoteKey;
        }
        if (!TextUtils.isEmpty(category) && !result.contains(category)) {
            result = result + " " + category;
        }
        return result;
    }

    /** Underlying, expiry and strike of a derivative, or the description for a combo. */
    public static String buildExtendedSymbol(String conidExchange, SecurityType secType, String underlying, String expiry,
                                             String strike, String description, boolean isCombo) {
        if (isCombo || (conidExchange != null && conidExchange.contains(ConidEx.COMBO_SEPARATOR))) {
            return description == null ? "" : description;
        }
        StringBuilder sb = new StringBuilder(underlying == null ? "" : underlying);
        if (!TextUtils.isEmpty(expiry)) {
            sb.append(' ').append(expiry);
        }
        if (!TextUtils.isEmpty(strike)) {
            sb.append(' ').append(strike);
        }
        if (sb.length() == 0 && description != null) {
            sb.append(description);
        }
        if (secType != null && secType != SecurityType.STOCK && secType != SecurityType.UNKNOWN && sb.length() > 0
                && TextUtils.isEmpty(expiry)) {
            sb.append(' ').append(secType.getCode());
        }
        return sb.toString();
    }

    /** The directed exchange, with the listing exchange when they differ. */
    public static String exchangeDisplayName(String directed, String listing) {
        if (TextUtils.isEmpty(listing) || TextUtils.equals(directed, listing)) {
            return directed == null ? "" : directed;
        }
        return directed + " (" + listing + ")";
    }

    /** The last price as shown in a title; the record's currency follows it when known. */
    public static String formatPrice(String price, Record record) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        return applyTextDirection(price.trim()).toString();
    }

    public static CharSequence toTitleText(CharSequence text) {
        return text == null ? "" : applyTextDirection(text);
    }

    /** Trims and drops grouping separators, so that the value can be parsed. */
    public static String trimInput(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().replace(",", "").replace("\u00A0", "").replace(" ", "");
    }

    public static CharSequence normalizeText(CharSequence text) {
        if (text == null) {
            return "";
        }
        return isRtl() ? applyTextDirection(text) : text;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String s = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(s);
    }

    /** Html text (its own anchors) with plain web addresses turned into links as well. */
    public static CharSequence parseLinks(String text) {
        SpannableString s = new SpannableString(fromHtml(text));
        URLSpan[] anchors = s.getSpans(0, s.length(), URLSpan.class);
        int[] starts = new int[anchors.length];
        int[] ends = new int[anchors.length];
        int[] flags = new int[anchors.length];
        for (int i = 0; i < anchors.length; i++) {
            starts[i] = s.getSpanStart(anchors[i]);
            ends[i] = s.getSpanEnd(anchors[i]);
            flags[i] = s.getSpanFlags(anchors[i]);
        }
        Linkify.addLinks(s, Linkify.WEB_URLS);
        for (int i = 0; i < anchors.length; i++) {
            if (s.getSpans(starts[i], ends[i], URLSpan.class).length == 0) {
                s.setSpan(anchors[i], starts[i], ends[i], flags[i]);
            }
        }
        return s;
    }

    /** Hides query parameters (tokens, user data) of an address that goes into a log. */
    public static String maskString(String value) {
        if (value == null) {
            return null;
        }
        int q = value.indexOf('?');
        return q < 0 ? value : value.substring(0, q) + "?***";
    }

    /** One line for the log: line breaks flattened. */
    public static String formatLog(String s) {
        return s == null ? "" : s.replace('\n', ' ').replace('\r', ' ');
    }

    public static DebitCreditTip debitCreditTip(char side, double total) {
        boolean buy = side == 'B' || side == 'b';
        boolean positive = total >= 0;
        return buy == positive ? DebitCreditTip.DEBIT : DebitCreditTip.CREDIT;
    }

    public static String getStatusMessage(Context context, OrderDetail details) {
        String status = details.getStatusText();
        if (TextUtils.isEmpty(status)) {
            status = details.status();
        }
        return status == null ? "" : status;
    }

    public static int getSecTypeIcon(SecurityType secType, ContractKind kind, ContractItem item) {
        if (kind != null && (kind.isFuturesOption() || kind.isFutureSpread())) {
            return R.drawable.ic_sec_type_future;
        }
        if (secType == SecurityType.OPTIONS || secType == SecurityType.FUTURES_OPTIONS || secType == SecurityType.WARRANT) {
            return R.drawable.ic_sec_type_option;
        }
        if (secType != null && SecurityType.isFuturesLike(secType)) {
            return R.drawable.ic_sec_type_future;
        }
        if (secType == SecurityType.STOCK || secType == SecurityType.FUND) {
            return R.drawable.ic_sec_type_stock;
        }
        return R.drawable.ic_sec_type_other;
    }

    // --- display

    public static void setDisplayDensity(float density) {
        s_density = density;
    }

    public static float density() {
        return s_density;
    }

    /** The factor of sp to pixels (the display density times the user's font scale). */
    public static float getScaledDensity() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int resolveColor(Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    /** The resource (e.g. a drawable) that the theme's attribute names. */
    public static int resolveAttributeResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /** Draws the text struck through (e.g. of a cancelled order). */
    public static void strikeThrough(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void clearStrikeThrough(TextView view) {
        view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** The tag shown after the symbol of a contract that trades at a directed exchange: the exchange. */
    public static CharSequence getRecordTag(Context owner, Record record) {
        return record.exchange();
    }

    /** The tag shown before the order type of an order at a directed exchange: the exchange. */
    public static CharSequence getOrderTag(Context owner, OrderDetail order) {
        return order.exchange();
    }

    public static CharSequence toDisplayText(CharSequence text) {
        return text == null ? "" : BidiFormatter.getInstance().unicodeWrap(text);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * s_density);
    }

    /** The Play Store page of the package (e.g. to install or update a system component). */
    public static String playStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Gives the dialog's window the display's width, keeping the height the dialog set. */
    public static void applyDialogStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(getDisplayMetrics(dialog.getContext()).widthPixels, window.getAttributes().height);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getAppVersionCode() {
        try {
            Context ctx = TwsApp.instance();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // --- keyboard

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** Hides the keyboard of the activity's focused view (none: nothing). */
    public static void hideKeyboard(Activity activity) {
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            hideKeyboard(activity, focus.getWindowToken());
        }
    }

    public static void hideSoftKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view.getContext(), view.getWindowToken());
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // --- activities and intents

    public static Intent createIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }

    public static void startActivity(Activity activity, Intent intent) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        }
    }

    /** Brings an existing task of the activity to the front instead of starting a new one. */
    public static void bringToFront(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /** True for a context that can show UI: not a finishing or destroyed activity. */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    /** The permission state (PackageManager.PERMISSION_GRANTED or _DENIED) of the named permission. */
    public static int getStatusCode(String name, Context context) {
        return ContextCompat.checkSelfPermission(context, name);
    }

    /** The fragment back stack changed: the keyboard of the popped screen goes away. */
    public static void onBackStackPopped(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus.getWindowToken());
        }
    }

    public static void logActivity(String text, Activity activity) {
        Logger2.write(Log.INFO, "atws.activity", formatLog(text) + (activity == null ? "" : " " + activity.getClass().getSimpleName()),
                null);
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.write(Log.WARN, "atws.activity", "no viewer for " + maskString(url), null);
        }
    }

    public static void openFile(Context context, Uri uri, int flags, String mimeType, LogSink logger) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.err("no application to open " + mimeType + ": " + e);
        }
    }

    /** True when some installed activity can handle the intent. */
    public static boolean hasActivityFor(Intent intent) {
        Context context = TwsApp.instance();
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static String getMimeType(String fileName) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    // --- dialogs

    /**
     * Sizes the dialog's window for the activity: the width of the activity's window (at most its
     * display width), the keyboard resizing the dialog.
     */
    public static void setupDialogWindow(Dialog dialog, Activity activity) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null || activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        window.setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static androidx.appcompat.app.AlertDialog.Builder createDialogBuilder(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context);
    }

    /** A message with OK; the action (may be null) runs when the dialog goes away. */
    public static Dialog createMessageDialog(Activity activity, String message, Runnable onClose) {
        Dialog dialog = createDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (onClose != null) {
            dialog.setOnDismissListener(d -> onClose.run());
        }
        return dialog;
    }

    /** An info message given as HTML, with OK; the action (may be null) runs when the dialog goes away. */
    public static Dialog createInfoDialog(Activity activity, String htmlMessage, Runnable onClose) {
        Dialog dialog = createDialogBuilder(activity)
                .setMessage(fromHtml(htmlMessage))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (onClose != null) {
            dialog.setOnDismissListener(d -> onClose.run());
        }
        return dialog;
    }

    /**
     * Runs typed debug hot keys: each character of the text is sent to the activity as a key press
     * (down and up); characters with no key are logged and skipped.
     */
    public static void handleInput(Activity activity, String keys, Logger logger) {
        if (activity == null || keys == null) {
            return;
        }
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char c : keys.toCharArray()) {
            KeyEvent[] events = map.getEvents(new char[] {c});
            if (events == null) {
                logger.log("hot key '" + c + "' has no key, skipped");
                continue;
            }
            logger.log("hot key '" + c + "'");
            for (KeyEvent event : events) {
                activity.dispatchKeyEvent(event);
            }
        }
    }

    public static Dialog createInfoDialog(Activity activity, int messageId, Runnable onClose) {
        return createMessageDialog(activity, activity.getString(messageId), onClose);
    }

    /** Upgrade (the first button) or the second choice (continue/remind later/quit). */
    public static Dialog createUpgradeDialog(Activity activity, String message, int upgradeId, int secondId,
                                             Runnable upgradeAction, Runnable secondAction) {
        return createDialogBuilder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(upgradeId, (d, w) -> run(upgradeAction))
                .setNegativeButton(secondId, (d, w) -> run(secondAction))
                .create();
    }

    /** Yes runs the action; No and cancel run the cancel action. */
    public static Dialog createConfirmDialog(Context context, String message, Runnable action, Runnable cancelAction) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (d, w) -> run(action))
                .setNegativeButton(android.R.string.no, (d, w) -> run(cancelAction))
                .setOnCancelListener(d -> run(cancelAction))
                .create();
    }

    public static Dialog createConfirmDialog(Context context, int messageId, Runnable action, Runnable cancelAction) {
        return new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.yes, (d, w) -> run(action))
                .setNegativeButton(android.R.string.no, (d, w) -> run(cancelAction))
                .setOnCancelListener(d -> run(cancelAction))
                .create();
    }

    public static Dialog createCancelDialog(Activity activity, String message, int yesId, int noId,
                                            Runnable yesAction, Runnable noAction) {
        return createDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(yesId, (d, w) -> run(yesAction))
                .setNegativeButton(noId, (d, w) -> run(noAction))
                .create();
    }

    public static ProgressPopup createProgressPopup(Activity activity, int dialogId, String message) {
        return new ProgressPopup(activity, dialogId, message);
    }

    private static void run(Runnable r) {
        if (r != null) {
            r.run();
        }
    }

    // --- lists

    /** The items that the filter accepts, in their order. */
    public static <T> List<T> filter(Collection<? extends T> items, RowFilter<? super T> filter) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (filter.accept(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The state of a record's market data from its status letters: 5 halted ("H"), 6 frozen ("F"),
     * 1 delayed ("D", or a delayed market data type unless realTimeOnly), 0 live or unknown.
     */
    public static int recordState(Record rec, String status, boolean realTimeOnly) {
        String s = status == null ? "" : status.toUpperCase(Locale.ROOT);
        if (s.contains("H")) {
            return 5;
        }
        if (s.contains("F")) {
            return 6;
        }
        if (s.contains("D") || !realTimeOnly && rec != null && "delayed".equalsIgnoreCase(rec.getMarketDataType())) {
            return 1;
        }
        return 0;
    }

    /** The symbol with its suffix (e.g. a share class), upper-cased and kept left-to-right. */
    public static CharSequence formatSymbol(String symbol, String suffix) {
        return formatSymbol(TextUtils.isEmpty(suffix) || symbol == null ? symbol : symbol + " " + suffix);
    }

    /** The bitmap scaled to the view's height (its width keeping the bitmap's proportions); null stays null. */
    public static Bitmap scaleToView(Bitmap bitmap, ImageView view) {
        int height = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
        if (bitmap == null || height <= 0 || bitmap.getHeight() == height) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Whether showing (visible) or hiding the view would change it; false without a view. */
    public static boolean isVisibilityChanging(View view, boolean visible) {
        return view != null && (view.getVisibility() == View.VISIBLE) != visible;
    }

    /** Describes the view for accessibility (its text) and tags it for tests and automation (its id name). */
    public static void setAccessibilityInfo(View view, int descriptionResId, String tag) {
        view.setContentDescription(view.getContext().getString(descriptionResId));
        view.setTag(tag);
    }

    /** The market data state of the record (recordState: 5 halted, 6 frozen, 1 delayed, 0 live) for its status on the exchange. */
    public static int getStatusType(Record rec, String exchange, boolean realTimeOnly) {
        return recordState(rec, rec.status(), realTimeOnly);
    }

    /** The icon of the state (getStatusType); 0 for a live contract, which has none. */
    public static int getStatusIcon(int statusType) {
        switch (statusType) {
            case 5:
                return R.drawable.status_halted;
            case 6:
                return R.drawable.status_frozen;
            case 1:
                return R.drawable.status_delayed;
            default:
                return 0;
        }
    }

    /** The text that describes the state (getStatusType). */
    public static int getStatusDescription(int statusType) {
        switch (statusType) {
            case 5:
                return R.string.I7_STATUS_HALTED;
            case 6:
                return R.string.I7_STATUS_FROZEN;
            case 1:
                return R.string.I7_STATUS_DELAYED;
            default:
                return R.string.I7_STATUS_LIVE;
        }
    }

    /** The text wrapped in its own direction, so it shows whole inside text of the other direction. */
    public static CharSequence wrapBidi(CharSequence text) {
        return text == null ? null : android.text.BidiFormatter.getInstance().unicodeWrap(text);
    }

    /** Shows the text in a popup under the anchor; a tap outside closes it. */
    public static void showTooltip(View anchor, CharSequence text) {
        TextView view = new TextView(anchor.getContext());
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /**
     * The state of a record's margin fields as the margin table shows them: the record's market data state
     * (recordState) when the record is the contract's (conid), else 0; dialogMode shows them as live.
     */
    public static int marginFlagsState(Record rec, String conId, boolean dialogMode) {
        if (dialogMode || rec == null || conId == null || !conId.equals(rec.conid())) {
            return 0;
        }
        return recordState(rec, rec.status(), false);
    }

    /** A position's row for a reader: symbol, quantity, market value and unrealized P&L. */
    public static CharSequence formatPositionSummary(Context context, Position position) {
        return formatSummary(context, position.getSymbol(), position.getQuantity(), position.getMarketValue(), position.getUnrealizedPnl());
    }

    /** A row's summary from its symbol, quantity, value and P&L ("-" for a missing one). */
    public static CharSequence formatSummary(Context context, String symbol, String quantity, String value, String pnl) {
        return context.getString(R.string.portfolio_row_summary, dash(symbol), dash(quantity), dash(value), dash(pnl));
    }

    private static String dash(String value) {
        return value == null ? "-" : value;
    }

    /**
     * A dialog with a title, a message and up to two buttons (a label id of 0 leaves the button
     * out); a button's action (may be null) runs before the dialog closes.
     */
    public static Dialog createDialog(Activity activity, String message, int positiveId, int negativeId, Runnable onPositive, Runnable onNegative, String title) {
        androidx.appcompat.app.AlertDialog.Builder builder = createDialogBuilder(activity).setTitle(title).setMessage(message);
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, (d, w) -> runIfSet(onPositive));
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, (d, w) -> runIfSet(onNegative));
        }
        return builder.create();
    }

    private static void runIfSet(Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /** The size of a trade as its title shows it: side and quantity ("Bought 100"). */
    public static CharSequence getSizeText(Context context, Trade trade) {
        String quantity = trade.getQuantity() == null ? "" : trade.getQuantity();
        return TransactionType.fromCode(trade.getSideCode()).label + " " + quantity;
    }

    /** A screen title, in the direction of its text. */
    public static CharSequence formatTitle(CharSequence title) {
        return applyTextDirection(title);
    }

    /** Shows the side of a trade (its label, in the side's colour) in the view, if there is one. */
    public static void bindSide(TextView view, Character side) {
        if (view != null && side != null) {
            view.setText(TransactionType.fromCode(side).label);
            view.setTextColor(RecordFormatter.getSideColor(side, view.getContext()));
        }
    }

    /** A touch on a link view: pressed while held; clicked when let go within the touch slop of the view. */
    public static void handleLinkTouch(View view, MotionEvent event, int touchSlop) {
        int action = event.getActionMasked();
        view.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        if (action == MotionEvent.ACTION_UP && event.getX() >= -touchSlop && event.getY() >= -touchSlop
                && event.getX() <= view.getWidth() + touchSlop && event.getY() <= view.getHeight() + touchSlop) {
            view.performClick();
        }
    }

    /**
     * Told when the user finishes typing in a field (the keyboard's action or enter key).
     */
    public interface TextCommitListener {
        void onCommit(EditText field);
    }

    /**
     * Reports the keyboard's action (or enter) on the field with the given id in the container (the field itself when
     * the container does not hold it) to the listener.
     */
    public static void attachCommitListener(EditText field, TextCommitListener listener, int id, View container) {
        View found = container != null ? container.findViewById(id) : null;
        EditText target = found instanceof EditText ? (EditText) found : field;
        target.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                listener.onCommit(target);
            }
            return false;
        });
    }

    /** Lets the field take the prices of the format: decimals unless the format is fractional (which also needs " /"). */
    public static void applyPriceRules(EditText field, PriceFormatter rules) {
        if (rules != null) {
            field.setInputType(rules.isFractionalStyle() ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /** The number of a displayed number ("1,250.5"), or null when the text holds none. */
    public static Double parseNumber(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Hands the view's child of that id to the action; nothing when the view has no such child.
     */
    public static void withView(View view, int id, Consumer<View> action) {
        View child = view.findViewById(id);
        if (child != null) {
            action.accept(child);
        }
    }

    /** The width in pixels that the activity's content can take: the display's width. */
    public static int getAvailableWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** A list view of the orders screens: rows without dividers, no fast scroll. */
    public static void setupListView(ListView listView) {
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
    }

    /** The exchange a record shows next to its symbol (listing exchange, routing, suffix). */
    public static String exchangeLabel(Context context, Record record) {
        return getExchangeForDisplay(context, record.listingExchange(), record.exchange(), record.routingExchange(), record.exchangeSuffix());
    }

    /** Number text as typed, without grouping, spaces and a trailing currency or percent sign; "" for null. */
    public static String cleanNumberText(String text) {
        return text == null ? "" : text.replaceAll("[,\\s%$]", "");
    }

    /** The number of the text (see parseNumber); null when it is no number. */
    public static Double parseDouble(String text) {
        return parseNumber(cleanNumberText(text));
    }

    /**
     * The exchange a row shows: the extended exchange when given, else the exchange, else the listing exchange;
     * an empty text without any.
     */
    public static String getExchangeText(Context context, String exchange, String listingExchange, String extendedExchange, String separator) {
        String text = !TextUtils.isEmpty(extendedExchange) ? extendedExchange : !TextUtils.isEmpty(exchange) ? exchange : listingExchange;
        return text == null ? "" : (separator != null && !text.isEmpty() ? separator + text : text);
    }

    /** Shows the external position holder in the view, which is gone without one. */
    public static void setExtPosHolder(TextView view, String extPosHolder) {
        view.setText(extPosHolder);
        view.setVisibility(TextUtils.isEmpty(extPosHolder) ? View.GONE : View.VISIBLE);
    }

    /** Set once opening the debug hot key menu failed; the page menu then stops trying. */
    public static boolean hotKeyAccessFailed;

    /** Posts the action to the UI thread (it runs later even when called there). */
    public static void postOnUi(Runnable r) {
        UI_HANDLER.post(r);
    }

    /** Whether views clip to their bounds (no optical bounds layout mode before Android 4.3). */
    public static boolean usesClipBounds() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** An exchange's name with the suffix shown after it (e.g. a market segment), when it has one. */
    public static String formatLabel(String exchange, String suffix) {
        return suffix == null || suffix.isEmpty() ? exchange : exchange + " " + suffix;
    }

    /** The status label of an order's row: pending (not yet acknowledged), working (cancellable) or done. */
    public static String formatLabel(boolean cancellable, boolean pending) {
        return pending ? "Pending" : cancellable ? "Working" : "Done";
    }

    /** The line under a contract's title: the record's subtitle, empty when it has none. */
    public static CharSequence buildSubtitle(Context context, Record record) {
        ContractRecord.Subtitle subtitle = record != null ? record.subtitleInfo() : null;
        return subtitle != null && subtitle.text() != null ? subtitle.text() : "";
    }

    /** Shows the disclosure text in the view, or hides the view when there is none. */
    public static void updateDisclosureText(TextView view, String disclosure) {
        if (view == null) {
            return;
        }
        boolean has = disclosure != null && !disclosure.isEmpty();
        setVisible(view, has);
        if (has) {
            view.setText(disclosure);
        }
    }

    /** The display mode of a record's prices: the server's price mode as a number; 0 (the default) when it gives none. */
    public static int displayMode(Record record, String priceMode, boolean compact) {
        try {
            return priceMode == null ? 0 : Integer.parseInt(priceMode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The theme's accent colour (colorAccent) of the context. */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    /** Typed number text without blanks (spaces, no-break spaces); digit grouping is left as typed. */
    public static String normalizeNumber(String text) {
        return text == null ? "" : text.replace(" ", "").replace("\u00a0", "");
    }

    /** Whether the recurring investment counters show their details (the pending plans); on unless the setting is off. */
    public static boolean isCounterDetailsEnabled() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings == null || settings.getBoolean("COUNTER_DETAILS", true);
    }

    /** The line under a contract's title: its description; "" without a record. */
    public static String contractSubtitle(Context context, Record record) {
        String description = record != null ? record.description() : null;
        return description != null ? description : "";
    }
}
