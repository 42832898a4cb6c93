/*
 * A market data dialog for a vendor rule that formats bid and ask with the symbol of the rule's
 * trading currency, which is read from the extras. Tapping the panel toggles the details, and the
 * bid/ask separator is shown or hidden along with the market data. In right-to-left layouts the
 * pair is reversed and shown without the currency symbol.
 */
package app.orders.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.CostReportService;
import atws.shared.util.BaseUIUtil;

import control.Record;

import l8.StringUtils;

import marketdata.MarketDataDialog;

import resources.StringResources;

/**
 * Shows market data for a vendor rule.
 */
public class VendorRuleMarketDataDialog extends MarketDataDialog {

    /**
     * Trading currency code from the extras, or null when the key is absent; its symbol is
     * prepended only in left-to-right text.
     */
    public final String currency;
    /**
     * Separator from the vendor rule layout; setMarketDataVisible shows and hides it together with
     * the market data.
     */
    public final View bidAskSeparator;

    public VendorRuleMarketDataDialog(Activity activity, Bundle extras) {
        super(activity, extras);
        this.currency = extras.getString("atws.order.rule.trading.currency");
        // Any tap on the panel toggles the details.
        getPanel().setOnClickListener(v -> onPanelClick(v));
        bidAskSeparator = getContentRoot().findViewById(R.id.bid_ask_separator);
    }

    private void onPanelClick(View v) {
        toggleDetails();
    }

    public static Dialog create(Activity activity, Bundle extras) {
        return new VendorRuleMarketDataDialog(activity, extras);
    }

    @Override
    public CharSequence formatBidAsk(boolean useNBBO, String bid, String ask) {
        // For example, bid "1.00" and ask "1.10" with symbol "$" give "$1.00 x 1.10" left to right
        // and "1.10 x 1.00" right to left. Without NBBO the result is empty, and a null bid, ask
        // or symbol becomes an empty string.
        return useNBBO
                ? !BaseUIUtil.isRtl()
                ? (StringUtils.nullToEmpty(CostReportService.currencySymbol(currency)) + StringUtils.nullToEmpty(bid)
                + " x " + StringUtils.nullToEmpty(ask))
                : BaseUIUtil.toDisplayText(StringUtils.nullToEmpty(ask)
                        + " x " + StringUtils.nullToEmpty(bid))
                : "";
    }


    @Override
    public CharSequence formatAskBid(boolean useNBBO, String bid, String ask) {
        // Mirror of formatBidAsk that puts the ask first in left-to-right text.
        return useNBBO
                ? !BaseUIUtil.isRtl()
                ? (StringUtils.nullToEmpty(CostReportService.currencySymbol(currency)) + StringUtils.nullToEmpty(ask)
                + " x " + StringUtils.nullToEmpty(bid))
                : BaseUIUtil.toDisplayText(StringUtils.nullToEmpty(bid)
                        + " x " + StringUtils.nullToEmpty(ask))
                : "";
    }

    @Override
    public View createContentView() {
        return getLayoutInflater().inflate(R.layout.impact_vendor_rule_market_data, null);
    }

    @Override
    public void setMarketDataVisible(boolean visible, boolean animate) {
        super.setMarketDataVisible(visible, animate);
        BaseUIUtil.setVisible(bidAskSeparator, visible);
    }

    @Override
    public void bindTitle(final TextView titleView) {
        titleView.setText(StringResources.getString(R.string.IMPACT_SNAPSHOT_DIALOG_TITLE, BaseUIUtil.toDisplayText(getContractDetails().getSymbol())));
    }

    @Override
    public void updateMarketData(Record record) {
        final String bidStr = record.bid();
        final String askStr = record.ask();

        TextView MID = getMidView();
        CharSequence resp = "";
        // The mid view shows the bid x ask pair when either side is present and is cleared when
        // both are empty; NBBO is not checked here.
        if (StringUtils.isNotEmpty(bidStr) || StringUtils.isNotEmpty(askStr)) {
            if (!BaseUIUtil.isRtl())
                resp = (StringUtils.nullToEmpty(CostReportService.currencySymbol(currency)) + StringUtils.nullToEmpty(bidStr)
                        + " x " + StringUtils.nullToEmpty(askStr));
            else
                resp = BaseUIUtil.toDisplayText(StringUtils.nullToEmpty(askStr)
                        + " x " + StringUtils.nullToEmpty(bidStr));
        }
        MID.setText(resp);
    }
}
