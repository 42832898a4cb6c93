/*
 * Static helpers for order and position screens. Some decide from a Record whether cancel or edit
 * actions apply. The count methods walk a table model's row map and count OrderDetail rows by
 * status. Others build text with a tinted inline icon, launch contract details, and apply margins
 * from LayoutParamsHolder pairs. The chart cache is one shared static field: setCachedChartState
 * replaces it, and getCachedChartPeriods hands back its array only for a matching period code.
 */
package atws.shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import atws.shared.orders.OrderStatus;

import l8.StringUtils;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.MarketDataAvailability;
import control.Record;

import jaltavio.rows.RunnableListController;

import java.util.Currency;
import java.util.Map;

import resources.StringResources;

import atws.shared.ui.table.TableModel;

import atws.shared.dialogs.NavigationHolder;

import orders.OrderDetail;

import portfolio.Position;

import res.DrawableRes;
import res.StringIds;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import utils.FeaturesHelper;
import utils.LayoutParamsHolder;
import utils.Logger2;
import utils.TextUtils2;

public abstract class OrderViewUtil {

    public static boolean isCancelAllowed(Record r) {
        // Cancel needs all four conditions: the type is neither a bag nor a fund or bond, market
        // data availability counts as a bundle, and the record is active.
        SecurityType st = SecurityType.fromCode(r.secType());
        return !st.isBag() && !st.isFundOrBond() && MarketDataAvailability.isBundle(r.marketDataAvailability()) && !r.isInactive();
    }

    public static boolean matchesSecTypeFlag(String secType, boolean flag) {
        // This is a substring test, so a string holding several type codes matches when any part
        // contains the futures code. A null or empty secType, or a false flag, gives false.
        return !StringUtils.isEmpty(secType) && secType.contains(SecurityType.FUTURES.getCode()) && flag;
    }

    public static boolean isEditable(Record r) {
        // Editing needs every condition at once: option editing is allowed by the auth state, the
        // derivative type is option or FOP, and the record is active and not a combo. It must also
        // carry an underlying conid.
        return AppController.getInstance().getAuthStateInstance().optionEditAllowed() && SecurityType.isOptionOrFop(r.derivativeSecType()) && !r.isInactive() && !r.isCombo() && StringUtils.isNotEmpty(r.underlyingConid());
    }

    public static boolean isDerivativeEligible(SecurityType secType) {
        // Only STOCK qualifies, and only while the auth state allows stock derivatives.
        return StringUtils.areEqual(secType, SecurityType.STOCK) && AppController.getInstance().getAuthStateInstance().stockDerivativesAllowed();
    }

    public static boolean hasMatchingSymbol(Record r) {
        // A null record gives false. Otherwise the record's secTypes string is searched for the
        // options code.
        return r != null && containsSymbolKey(r.secTypes());
    }

    public static boolean containsSymbolKey(String s) {
        return !StringUtils.isEmpty(s) && s.contains(SecurityType.OPTIONS.getCode());
    }

    public static void setUpgradeLink(final TextView tv) {
        // The whole TextView becomes the click target, and a tap opens the disclosures URL with
        // the view's own context.
        tv.setText(getUpgradeText());
        tv.setOnClickListener(v -> {
            openDisclosures(v);
        });
    }

    public static String getUpgradeText() {
        return StringResources.getString(StringIds.upgradeText, FeaturesHelper.UpgradeInfo.text());
    }

    public static void openDisclosures(View v) {
        BaseUIUtil.openUrl(v.getContext(), getDisclosuresUrl());
    }

    public static String getDisclosuresUrl() {
        // Appends a fixed path segment to the base URL of the DISCLOSURES tool.
        return MobileTool.DISCLOSURES.url() + "/4746";
    }

    /**
     * Counts the orders in the table whose status allows cancellation.
     *
     * @param table The table to inspect.
     * @return The number of cancellable orders in the table.
     */
    public static int countCancellableOrders(RunnableListController table) {
        int orders = 0;
        // The controller's model must be a TableModel, or the cast throws. A null row map counts
        // as zero orders. Rows that are not OrderDetail are skipped.
        Map map = ((TableModel) table.model()).rows().asMap();
        if (map == null) {
            return orders;
        }
        for (Object o : map.values()) {
            if (o instanceof OrderDetail) {
                String orderStatus = ((OrderDetail) o).status();
                if (OrderStatus.cancellationAllowed(orderStatus)) {
                    orders++;
                }
            }
        }
        return orders;
    }

    public static void setIconText(TextView text, int resId) {
        final String descr = StringResources.getString(resId);
        setIconTextValue(text, descr);
    }

    public static void setIconTextValue(final TextView text, String descr) {
        // The trailing " _" reserves a last character for the icon span to replace. For example,
        // "Details" becomes "Details _", and the space keeps a gap before the icon.
        String txt = descr + " _";
        SpannableString ss = new SpannableString(txt);
        // newDrawable().mutate() gives this text its own drawable instance. Tint, bounds and
        // direction changes then stay off the shared resource state.
        final Drawable drawable = AppCompatResources.getDrawable(text.getContext(), DrawableRes.trailingIcon).getConstantState().newDrawable().mutate();
        drawable.setAutoMirrored(true);
        // Auto-mirroring plus an explicit layout direction makes the arrow-like icon flip in
        // right-to-left locales.
        drawable.setLayoutDirection(BaseUIUtil.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        DrawableCompat.setTint(drawable, text.getCurrentTextColor());

        // The icon is a square as tall as the text. A 42px text size gives a 42x42 icon aligned to
        // the baseline.
        int px = (int) text.getTextSize();
        drawable.setBounds(0, 0, px, px);
        ImageSpan img = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(img, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ss);
        // The enabled state comes from the auth state. A disabled label is drawn at 40% opacity
        // instead of full.
        boolean isEnabled = AppController.getInstance().getAuthStateInstance().iconTextEnabled();
        text.setEnabled(isEnabled);
        text.setAlpha(isEnabled ? 1 : 0.4f);
    }

    public static Spannable buildIconText(Context context, int txtresource) {
        final String txt = StringResources.getString(txtresource);
        Spannable ss = new SpannableString(txt);
        final Drawable warningIcon = AppCompatResources.getDrawable(context, DrawableRes.inlineIcon).getConstantState().newDrawable().mutate();
        DrawableCompat.setTint(warningIcon, -1);
        // The icon is 14dp scaled by display density, so a density of 2.0 gives 28px.
        int px = (int) (BaseUIUtil.density() * 14);
        warningIcon.setBounds(0, 0, px, px);
        ImageSpan img = new ImageSpan(warningIcon, ImageSpan.ALIGN_BASELINE);
        // The span runs from "{" through "}" inclusive, so the braces and everything between them
        // are drawn as the icon. In "Note {i} here", the four characters "{i}" become one icon.
        ss.setSpan(img, txt.indexOf("{"), txt.indexOf("}") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static void openContractDetails(Activity activity, Position position) {
        try {
            ContractSelectedParcelable contractSelected = ContractSelectedParcelable.fromPortfolioItem(position);
            // The Intent targets the contract-details class inside a package context for
            // BaseUIUtil.PACKAGE_NAME. If that package is not found, the error is logged and no
            // activity starts.
            Intent intent = new Intent(activity.createPackageContext(BaseUIUtil.PACKAGE_NAME, 0), NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
            intent.putExtra("atws.contractdetails.data", contractSelected);
            intent.putExtra("atws.contractdetails.availableChartPeriods", position.chartPeriods());
            // The result returns to the activity under the request code
            // ActivityResults.CONTRACT_DETAILS.
            activity.startActivityForResult(intent, ActivityResults.CONTRACT_DETAILS);
        } catch (PackageManager.NameNotFoundException nne) {
            Logger2.err("Failed to open contract details for position=" + position, nne);
        }
    }

    /**
     * Shared static cache of one chart period code (first) and its contract array (second). It
     * starts with both parts null.
     */
    public static LayoutParamsHolder cachedChartState = new LayoutParamsHolder(null, null);

    /**
     * Caches the contract data for the given chart period.
     */
    public static void setCachedChartState(int chartPeriod, ContractSelectedParcelable[] allPeriods) {
        // Replaces the whole holder, so only one period is cached at a time.
        cachedChartState = new LayoutParamsHolder(chartPeriod, allPeriods);
    }

    public static ContractSelectedParcelable[] getCachedChartPeriods(int periodCode) {
        // The cached period is read through Logger2.intValue, with Integer.MIN_VALUE as its
        // default. The array is returned only when that value equals periodCode, and null
        // otherwise.
        return Logger2.intValue((Integer) cachedChartState.first(), Integer.MIN_VALUE) == periodCode
                ? (ContractSelectedParcelable[]) cachedChartState.second() : null;
    }

    /**
     * Values are taken as pixels without conversion. Unlike setMargins, the horizontal pair is
     * mirrored in right-to-left layouts. The params object is changed in place and setLayoutParams
     * is not called. The result tells whether any margin actually changed.
     */
    public static boolean applyMargins(View v, LayoutParamsHolder horizontalHolder, LayoutParamsHolder verticalHolder) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        boolean updated = false;
        if (lp instanceof ViewGroup.MarginLayoutParams) {

            final boolean isRtl = BaseUIUtil.isRtl();
            // In left-to-right layouts the first horizontal value is the left margin.
            // Right-to-left swaps the pair: a holder of (8, 16) gives left 8 and right 16 in LTR,
            // but left 16 and right 8 in RTL.
            Integer value = (Integer) (isRtl ? horizontalHolder.second() : horizontalHolder.first());

            // A null or negative value keeps the current margin. An equal value is also skipped,
            // so updated turns true only on a real change.
            if (value != null && value > -1 && ((ViewGroup.MarginLayoutParams) lp).leftMargin != value) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = value;
                updated = true;
            }

            value = (Integer) (isRtl ? horizontalHolder.first() : horizontalHolder.second());

            if (value != null && value > -1 && ((ViewGroup.MarginLayoutParams) lp).rightMargin != value) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = value;
                updated = true;
            }

            // The vertical pair is not mirrored: first is always top and second always bottom.
            value = (Integer) verticalHolder.first();

            if (value != null && value > -1 && ((ViewGroup.MarginLayoutParams) lp).topMargin != value) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = value;
                updated = true;
            }

            value = (Integer) verticalHolder.second();

            if (value != null && value > -1 && ((ViewGroup.MarginLayoutParams) lp).bottomMargin != value) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = value;
                updated = true;
            }
        }
        return updated;
    }

    public static int countFilledOrders(RunnableListController table) {
        int orders = 0;
        // Walks the rows in the same way as countCancellableOrders, but counts the statuses
        // OrderStatus.orderFilled accepts.
        Map map = ((TableModel) table.model()).rows().asMap();
        if (map == null) {
            return orders;
        }
        for (Object o : map.values()) {
            if (o instanceof OrderDetail) {
                String orderStatus = ((OrderDetail) o).status();
                if (OrderStatus.orderFilled(orderStatus)) {
                    orders++;
                }
            }
        }
        return orders;
    }

    public static int countOrders(RunnableListController blotter) {
        int orders = 0;
        Map map = ((TableModel) blotter.model()).rows().asMap();
        if (map == null) {
            return orders;
        }
        for (Object o : map.values()) {
            // Every OrderDetail row counts here, whatever its status.
            if (o instanceof OrderDetail) {
                orders++;
            }
        }
        return orders;
    }

    public static String getCurrencyName(String code) {
        try {
            // Capitalizes the display name that java.util.Currency gives in the default locale. A
            // code that is not a known ISO 4217 currency throws IllegalArgumentException, and the
            // method then returns null.
            return TextUtils2.capitalize(Currency.getInstance(code).getDisplayName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static CharSequence formatRecordSummary(ContractDescription2 description) {
        String secType = description.getSecType();
        ContractId conid = description.getConidEx();
        String ticker = description.getSymbol();
        String localSymbol = description.getLocalSymbol();
        String category = description.getCategory();
        String tradingClass = description.getTradingClass();
        String name = description.getDisplayName();
        boolean isEventTrader = description.isEventTrader();
        // Reads each field from the description and passes them to buildDisplayText in its
        // parameter order.
        return ContractDescription2.buildDisplayText(conid, secType, ticker, localSymbol, category, tradingClass, name, isEventTrader);
    }

    /**
     * Sets the view's margins in dp: sides (first left, second right) and vertical (first top,
     * second bottom). A missing holder, a null value or -1 keeps the current margin.
     */
    public static void setMargins(View view, LayoutParamsHolder sides, LayoutParamsHolder vertical) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // These values are in dp and go through margin() for conversion. Unlike applyMargins, left
        // and right are not swapped in right-to-left layouts.
        int left = margin(sides == null ? null : sides.first(), lp.leftMargin);
        int right = margin(sides == null ? null : sides.second(), lp.rightMargin);
        int top = margin(vertical == null ? null : vertical.first(), lp.topMargin);
        int bottom = margin(vertical == null ? null : vertical.second(), lp.bottomMargin);
        lp.setMargins(left, top, right, bottom);
        // Setting the params back on the view makes it apply the new margins in a fresh layout
        // pass.
        view.setLayoutParams(lp);
    }

    private static int margin(Object dp, int current) {
        // A value that is not a Number, including null, keeps the current pixel margin. So does
        // any negative value, not only -1. Otherwise the dp value is converted with
        // BaseUIUtil.dpToPx.
        if (!(dp instanceof Number) || ((Number) dp).intValue() < 0) {
            return current;
        }
        return BaseUIUtil.dpToPx(((Number) dp).intValue());
    }

    /** Sets the button's text, which also describes it for accessibility. */
    public static void setButtonText(Button button, String text) {
        // A null button is ignored.
        if (button != null) {
            button.setText(text);
            button.setContentDescription(text);
        }
    }
}
