/*
 * Colour ids and theme attribute ids kept side by side under plain names. Entries from R.color can
 * be read directly, for example through StringResources.getColor. Entries from R.attr,
 * android.R.attr or the appcompat attrs are only attributes. They must first be resolved against
 * the current theme to get a colour or a style.
 */
package res;

import atws.app.R;

/**
 * Colour resource ids, and the theme attribute that names the progress dialog's style.
 */
public class ColorIds {

    public static final int impact_login_button = R.color.impact_login_button;
    public static final int login_button = R.color.login_button;
    /**
     * This is a theme attribute, not a colour. Resolving it gives the style the progress dialog
     * uses.
     */
    public static final int progressDialogTheme = R.attr.progressDialogTheme;
    public static final int accountChooserColor = R.attr.accountChooserColor;
    public static final int cell_text = R.attr.cell_text;
    public static final int in_the_money_color = R.attr.in_the_money_color;
    public static final int rp_ask = R.attr.rp_ask;
    public static final int rp_bid = R.attr.rp_bid;
    public static final int neutralText = R.attr.neutralText;
    public static final int positiveText = R.attr.positiveText;
    public static final int negativeText = R.attr.negativeText;
    public static final int emptyText = R.attr.emptyText;
    public static final int positiveSignText = R.attr.positiveSignText;
    public static final int negativeSignText = R.attr.negativeSignText;
    public static final int defaultText = R.attr.defaultText;
    public static final int positiveBackground = R.attr.positiveBackground;
    public static final int negativeBackground = R.attr.negativeBackground;
    public static final int secondary_text = R.color.secondary_text;
    public static final int fired_order_text = R.color.fired_order_text;
    public static final int fired_order_background = R.color.fired_order_background;
    /**
     * This is a different attribute from in_the_money_color, so the two ids are not the same.
     */
    public static final int inTheMoneyColor = R.attr.inTheMoneyColor;
    public static final int highlight = R.color.highlight;
    /**
     * Platform attributes: both range texts take their colours from the theme's accent and
     * secondary text colours.
     */
    public static final int fyi_range_active_text = android.R.attr.colorAccent;
    public static final int fyi_range_inactive_text = android.R.attr.textColorSecondary;
    /**
     * The tint and the borderless ripple background come from appcompat theme attributes, so they
     * follow the current theme.
     */
    public static final int notification_button_tint = androidx.appcompat.R.attr.colorControlNormal;
    public static final int notification_dot_border = android.R.attr.colorBackground;
    public static final int notification_button_background = androidx.appcompat.R.attr.selectableItemBackgroundBorderless;
}
