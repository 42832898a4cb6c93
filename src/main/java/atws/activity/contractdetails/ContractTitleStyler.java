/*
 * Resolves a palette of text and background colors from the context's theme once, at construction,
 * for subclasses to read directly as public fields. colorForValue maps a value string to the
 * empty, positive or negative color. bindContractTitle renders a symbol with an optional exchange
 * suffix as colored spans and also sets the view's content description and visibility.
 */
package atws.activity.contractdetails;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import control.Record;

import resources.StringResources;

import res.ColorIds;
import sharedresources.ColorRes;
import res.StringIds;

import l8.StringUtils;

public abstract class ContractTitleStyler {
    public final int neutralColor;
    public final int positiveColor;
    public final int emptyColor;
    public final int positiveBackground;
    public final int negativeBackground;
    public final int neutralBackground;
    public final int negativeColor;
    public final int negativeSignColor;
    public final int positiveSignColor;
    public final int neutralColorB;

    public ContractTitleStyler(Context context) {
        neutralColor = BaseUIUtil.getColorFromAttr(context, ColorIds.neutralText);
        positiveBackground = BaseUIUtil.getColorFromAttr(context, ColorIds.positiveBackground);
        negativeBackground = BaseUIUtil.getColorFromAttr(context, ColorIds.negativeBackground);
        // This one color is read through StringResources from a color resource rather than from
        // the context's theme attributes.
        neutralBackground = StringResources.getColor(ColorRes.neutralBackground);
        negativeColor = BaseUIUtil.getColorFromAttr(context, ColorIds.negativeText);
        positiveColor = BaseUIUtil.getColorFromAttr(context, ColorIds.positiveText);
        emptyColor = BaseUIUtil.getColorFromAttr(context, ColorIds.emptyText);
        negativeSignColor = BaseUIUtil.getColorFromAttr(context, ColorIds.negativeSignText);
        positiveSignColor = BaseUIUtil.getColorFromAttr(context, ColorIds.positiveSignText);
        // Calls the overridable backgroundColor during construction, when subclass fields are not
        // yet assigned.
        neutralColorB = backgroundColor(context);
    }

    /**
     * Emptiness is checked first, then the sign, as judged by BaseUIUtil. Example: an empty value
     * gives emptyColor, a positive value with short_ true gives positiveSignColor, and a
     * non-positive value with short_ false gives negativeColor.
     */
    public int colorForValue(boolean short_, String value) {
        return BaseUIUtil.isEmptyValue(value) ? emptyColor : BaseUIUtil.isPositive(value) ? (short_ ? positiveSignColor : positiveColor) : (short_ ? negativeSignColor : negativeColor);
    }

    /**
     * Returns the theme's defaultText color, which the constructor stores as neutralColorB.
     */
    public int backgroundColor(Context context) {
        return BaseUIUtil.getColorFromAttr(context, ColorIds.defaultText);
    }

    public void bindContractTitle(TextView tv, Record rec) {
        String symbol = rec.symbol();
        String title = StringUtils.isNotEmpty(symbol) ? symbol : "";
        String exchange = rec.exchangeSuffix();
        String exchangePart = "";
        if (StringUtils.isNotEmpty(exchange)) {
            // A suffix starting with a digit gets a plus sign, so symbol ABC with suffix 2 becomes
            // the title ABC (+2).
            if (Character.isDigit(exchange.charAt(0))) {
                exchange = "+" + exchange;
            }
            exchangePart = " (" + exchange + ")";
            title += exchangePart;
        }
        SpannableString span = new SpannableString(title);

        // With both parts present, the symbol and the suffix span each get their own positive or
        // negative color; the suffix span runs from the symbol's end and covers the space and
        // parentheses. Otherwise the whole TextView gets one color from whichever part exists.
        if (StringUtils.isNotEmpty(symbol) && StringUtils.isNotEmpty(exchangePart)) {
            int color1 = BaseUIUtil.isPositive(symbol) ? positiveColor : negativeColor;
            span.setSpan(new ForegroundColorSpan(color1), 0, symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color2 = BaseUIUtil.isPositive(exchange) ? positiveColor : negativeColor;
            span.setSpan(new ForegroundColorSpan(color2), symbol.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String txt = StringUtils.isNotEmpty(symbol) ? symbol : exchange;
            int color = BaseUIUtil.isPositive(txt) ? positiveColor : negativeColor;
            tv.setTextColor(color);
        }
        tv.setText(BaseUIUtil.forceLtr(span));
        tv.setContentDescription(StringResources.getString(StringIds.SYMBOL_COLON) + " " + title);
        // Hidden only when there is neither a symbol nor an exchange suffix.
        BaseUIUtil.setVisible(tv, StringUtils.isNotEmpty(title));
    }
}
