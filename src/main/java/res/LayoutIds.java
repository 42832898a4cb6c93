/*
 * Layout resource ids, to be inflated for dialogs, rows, pages and the bottom sheet. One entry is
 * a dimension id instead of a layout. Several fields are named differently from the layout files
 * they point to.
 */
package res;

import atws.app.R;

/**
 * Layout resource ids.
 */
public class LayoutIds {

    public static final int WARNING_LAYOUT = R.layout.warning_layout;
    public static final int ssl_problem_dialog = R.layout.ssl_problem_dialog;
    public static final int interactiveAdvisorsDialog = R.layout.interactive_advisors_dialog;
    public static final int rp_column = R.layout.rp_column;
    public static final int last_nbbo_layout = R.layout.last_nbbo_layout;
    public static final int rp_last_layout = R.layout.rp_last_layout;
    /**
     * This is a dimension id, not a layout. Read it with getDimension or getDimensionPixelSize;
     * never inflate it.
     */
    public static final int nbbo_min_width = R.dimen.nbbo_min_width;
    public static final int account_list_item = R.layout.account_list_item;

    public static final int chart_settings_dialog = R.layout.chart_settings_dialog;
    public static final int webview_dialog = R.layout.webview_dialog;
    public static final int webview_unavailable = R.layout.webview_unavailable;
    public static final int crypto_intro_dialog = R.layout.crypto_intro_dialog;
    public static final int crypto_plus_intro_dialog = R.layout.crypto_plus_intro_dialog;
    public static final int fyi_settings_page = R.layout.fyi_settings_page;
    public static final int fyi_settings = R.layout.fyi_settings;
    public static final int fyi_setting_row = R.layout.fyi_setting_row;
    public static final int fyi_property_row = R.layout.fyi_property_row;
    public static final int fyi_list_row = R.layout.fyi_list_row;

    /**
     * The next four fields name jaltavio_* layout files; the field names do not match the file
     * names.
     */
    public static final int live_orders_table = R.layout.jaltavio_order_row;
    public static final int section_row = R.layout.jaltavio_section_row;
    public static final int placeholder_row = R.layout.jaltavio_placeholder_row;
    public static final int group_row = R.layout.jaltavio_group_row;
    public static final int trade_push_adv_bottom_sheet = R.layout.trade_push_adv_bottom_sheet;
    public static final int account_spinner_item = R.layout.account_spinner_item;
    public static final int account_dropdown_item = R.layout.account_dropdown_item;
    public static final int ocaStagedOrderRow = R.layout.oca_staged_order_row;
}
