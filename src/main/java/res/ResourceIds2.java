package res;

import atws.app.R;

/**
 * View ids of the login screen and the SSL problem dialog.
 */
public class ResourceIds2 {

    public static final int accountChooserContainer = R.id.accountChooserContainer;
    public static final int quotes_table_layout = R.layout.simple_quote_page;
    public static final int certificate_button = R.id.certificate_button;
    public static final int left_button = R.id.left_button;
    public static final int login_button = R.id.login_button;
    public static final int login_root = R.id.login_root;
    public static final int password = R.id.password;
    public static final int reset_password = R.id.reset_password;
    public static final int right_button = R.id.right_button;
    public static final int tooltip_anchor = R.id.tooltip_anchor;
    public static final int username = R.id.username;
    public static final int ask_cell = R.id.ask_cell;
    public static final int bid_cell = R.id.bid_cell;
    public static final int cell_bid_value = R.id.cell_bid_value;
    public static final int cell_label = R.id.cell_label;
    public static final int narrowColumnWidth = R.integer.narrow_column_width;
    public static final int dateColumnWidth = R.integer.date_column_width;
    public static final int priceColumnWidth = R.integer.price_column_width;
    public static final int cell_value = R.id.cell_value;
    public static final int dividend_amount_cell = R.id.dividend_amount_cell;
    public static final int last_price_cell = R.id.last_price_cell;
    public static final int last_price_text = R.id.last_price_text;
    public static final int position_cell = R.id.position_cell;
    public static final int position_click_area = R.id.position_click_area;
    public static final int position_details_panel = R.id.position_details_panel;
    public static final int position_details_toggle = R.id.position_details_toggle;
    public static final int rp_cell = R.id.rp_cell;
    public static final int rp_last_cell = R.id.rp_last_cell;
    public static final int time_value_pct_cell = R.id.time_value_pct_cell;
    public static final int time_value_pct_text = R.id.time_value_pct_text;
    public static final int unrealized_pnl_secondary = R.id.unrealized_pnl_secondary;
    public static final int unrealized_pnl_text = R.id.unrealized_pnl_text;
    public static final int account_name = R.id.account_name;
    public static final int order_time_container = R.id.order_time_container;
    public static final int order_time_submit = R.id.order_time_submit;
    public static final int order_time_label = R.id.order_time_label;
    public static final int order_time_layout = R.id.order_time_layout;
    public static final int date_layout = R.id.date_layout;
    public static final int date_label = R.id.date_label;

    public static final int time_zone_selector = R.id.time_zone_selector;
    public static final int settings_container = R.id.settings_container;
    public static final int time_zone_row = R.id.time_zone_row;
    public static final int time_zone_text = R.id.time_zone_text;
    public static final int time_zone_arrow = R.id.time_zone_arrow;
    public static final int time_zone_icon = R.id.time_zone_icon;
    public static final int price_selector_container = R.id.price_selector_container;
    public static final int period_list = R.id.period_list;
    public static final int bar_size_list = R.id.bar_size_list;
    public static final int auto_refresh_row = R.id.auto_refresh_row;
    public static final int auto_refresh_toggle = R.id.auto_refresh_toggle;
    public static final int volume_row = R.id.volume_row;
    public static final int volume_toggle = R.id.volume_toggle;
    public static final int high_low_row = R.id.high_low_row;
    public static final int high_low_toggle = R.id.high_low_toggle;
    public static final int studies_row = R.id.studies_row;
    public static final int studies_toggle = R.id.studies_toggle;
    public static final int extra_row = R.id.extra_row;
    public static final int extra_panel_container = R.id.extra_panel_container;
    public static final int extra_toggle = R.id.extra_toggle;
    public static final int events_row = R.id.events_row;
    public static final int events_toggle = R.id.events_toggle;
    public static final int order_child_gap = R.id.order_child_gap;
    public static final int cell_text = R.id.cell_text;
    public static final int order_description = R.id.order_description;
    public static final int order_icons = R.id.order_icons;
    public static final int order_seeking = R.id.order_seeking;
    public static final int status_msg = R.id.status_msg;
    public static final int order_status_view = R.id.order_status_view;
    public static final int order_status_label = R.id.order_status_label;
    public static final int order_title = R.id.order_title;
    public static final int order_value = R.id.order_value;
    public static final int param_label_1 = R.id.param_label_1;
    public static final int param_label_2 = R.id.param_label_2;
    public static final int extra_field = R.id.extra_field;
    public static final int symbol_name = R.id.symbol_name;
    public static final int update_webview_button = R.id.update_webview_button;
    public static final int web_view = R.id.web_view;
    public static final int close_button = R.id.close_button;
    public static final int mobile_name = R.id.mobile_name;
    public static final int debug_hidden_view = R.id.debug_hidden_view;
    public static final int learn_more_button = R.id.learn_more_button;
    public static final int intro_image = R.id.intro_image;
    public static final int title = R.id.title;
    public static final int body_text = R.id.body_text;
    public static final int crypto_watchlist_button = R.id.crypto_watchlist_button;
    public static final int learn_more_link = R.id.learn_more_link;
}
