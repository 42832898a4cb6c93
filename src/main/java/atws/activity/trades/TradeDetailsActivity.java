/*
 * Shows one trade's details: createSubscription chooses the exec id for TradeDetailsController,
 * which then calls back with the trade, the order status and the contract record. onTradeDetailsUi
 * turns the trade into labelled rows, inflates one row view per entry and sets the title and the
 * liquidation marker. Record updates are posted to the UI thread before they touch views.
 */
package atws.activity.trades;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.component.PrivacyDisplayMode;

import control.Record;
import control.TransactionType;

import ic.Trade;

import l8.StringUtils;

import orders.OrderSubscription;

import org.json.JSONException;
import org.json.JSONObject;

import tradeformat.TradeFormatter;

import utils.DateUtils;

import ws.services.AggTradeDataService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The trade details screen that the trades list opens (BaseTradesFragment.openTradeDetails).
 * Shortest form: the trade's fields, one InfoTable row each (TradesCellData), the contract's
 * description from its record and the status of the order the trade filled.
 */
public class TradeDetailsActivity extends BaseTradeDetailsActivity<TradeDetailsController> {

    @Override
    public int contentViewId() {
        return R.layout.trade_details;
    }

    @Override
    public TradeDetailsController createSubscription(String execID, String time) {
        // This extra holds a trade from the unlimited history as JSON. It is used only when no
        // exec id was passed.
        String json = getIntent().getStringExtra("atws.trade.unlimited.json");
        if (execID == null && json != null) {
            // a trade of the unlimited history (TradeDetailsOpener): its order key names it
            try {
                // The JSON key is the number Trade.ORDER_KEY turned into a string. With no such
                // key, optString returns null and execID stays null.
                execID = new JSONObject(json).optString(Integer.toString(Trade.ORDER_KEY), null);
            } catch (JSONException e) {
                // On unreadable JSON the error is logged, and the controller is still created with
                // the exec id it had.
                logger().err("unreadable trade: " + e);
            }
        }
        return new TradeDetailsController(execID, time, createSubscriptionKey());
    }

    @Override
    public void onTradeDetailsUi(Trade trade, boolean isLiquidationTrade) {
        List<TradesCellData> rows = new ArrayList<>();
        // Only the side row gets the alert colour, and only for a liquidation trade.
        add(rows, R.string.TRADE, TransactionType.fromCode(trade.getSideCode()).label, isLiquidationTrade);
        add(rows, R.string.QUANTITY, trade.getQuantity(), false);
        add(rows, R.string.PRICE, trade.getAvgPrice(), false);
        add(rows, R.string.TIME, DateUtils.formatTime(trade.getTradeTime(), Calendar.getInstance()), false);
        add(rows, R.string.EXCHANGE, trade.getExchange(), false);
        add(rows, R.string.COMMISSION, TradeFormatter.commission(trade), false);
        add(rows, R.string.NET_AMOUNT, TradeFormatter.netAmount(trade), false);
        LinearLayout list = findViewById(R.id.trade_details_rows);
        // Old rows are cleared first, so a repeated callback replaces the rows rather than adding
        // more.
        list.removeAllViews();
        for (TradesCellData row : rows) {
            // The row is inflated with attachToRoot false, so it gets the list's layout params,
            // and is then added explicitly below.
            View view = LayoutInflater.from(this).inflate(R.layout.trade_details_row, list, false);
            new InfoTable.InfoViewHolder(view).bind(row);
            list.addView(view);
        }
        ((TextView) findViewById(R.id.trade_details_title)).setText(trade.getSymbol());
        View liquidation = findViewById(R.id.trade_details_liquidation);
        // GONE, unlike INVISIBLE, frees the marker's space for ordinary trades.
        liquidation.setVisibility(isLiquidationTrade ? View.VISIBLE : View.GONE);
        liquidation.setOnClickListener(v -> onLqtClicked());
    }

    private void add(List<TradesCellData> rows, int label, String value, boolean alert) {
        // A label with a value that StringUtils.isNotEmpty rejects gets no row at all, so rows can
        // be fewer than the seven calls above.
        if (StringUtils.isNotEmpty(value)) {
            rows.add(TradesCellData.create(new TradesCellData.TradesCellDataBuilder(getString(label), value, PrivacyDisplayMode.SHOW, false)
                    .setAlertColor(alert)));
        }
    }

    /** Aggregated trades come from the Impact trade history only: nothing to show here. */
    @Override
    public void onTradeDetailsUi(AggTradeDataService.AggTrade trade, AggTradeDataService.AggTradeDetails details) {
    }

    @Override
    public void onOrderStatusUpdate(OrderSubscription order, boolean legsData) {
        ((TextView) findViewById(R.id.trade_details_order_status)).setText(order.getOrderStatus());
    }

    @Override
    public void updateFromRecord(Record record) {
        // runOnUiThread lets this be called from any thread. A null record sets the description
        // text to null.
        runOnUiThread(() -> ((TextView) findViewById(R.id.trade_details_description)).setText(record != null ? record.description() : null));
    }
}
