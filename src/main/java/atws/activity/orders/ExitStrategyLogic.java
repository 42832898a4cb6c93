/*
 * Drives the views of an ExitStrategyActivity. init finds the position, profit taker and stop loss
 * texts, adds an ImageView that fills the chart container, and makes Review open the activity's
 * dialog. handleParentOrderLoaded, updatePriceProbability, updateRecord and refreshSnapshot each
 * end in refreshView, which reads the activity's ExitStrategySubscription and rewrites the three
 * texts. The chart callback paints into that ImageView and reports its size, and release clears
 * it. init must run before refreshView, because refreshView uses m_activity and the text views
 * without null checks.
 */
package atws.activity.orders;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.contract.select.ContractSelectedParcelable;

import atws.app.R;
import atws.shared.activity.orders.OrderAttachment;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartType;
import atws.shared.util.BaseUIUtil;

import control.AppController;
import control.Record;

import l8.StringUtils;

import f8.ChartRequest;

import resources.StringResources;

import utils.Logger2;

/**
 * The exit strategy screen's views: the position (symbol and size), its profit taker and stop loss
 * with their prices, the chart, and Review, which opens the preview (dialog 175) whose Submit sends
 * the exit orders.
 */
public class ExitStrategyLogic {
    /**
     * Set by init. refreshView, getPreset and updateRecord reach the subscription and the launch
     * intent through it.
     */
    private ExitStrategyActivity m_activity;
    private TextView m_position;
    private TextView m_profitTaker;
    private TextView m_stopLoss;
    /**
     * Created in code rather than found in the layout. It is null before init and after release,
     * and the chart callback checks that before painting or measuring.
     */
    private ImageView m_chart;

    private final ChartPaintCallback m_chartCallback = new ChartPaintCallback() {
        @Override
        public void onChartError(String error, ChartRequest chartRequest) {
            Logger2.err("exit strategy chart: " + error);
        }

        @Override
        public void onBitmapReady(ChartRequest chartRequest, ChartPaintData paintData) {
            // A bitmap that arrives after release, or paint data without a bitmap, is dropped, and
            // the view keeps its last image.
            if (m_chart != null && paintData.bitmap != null) {
                m_chart.setImageBitmap(paintData.bitmap);
            }
        }

        @Override
        public int getChartWidth() {
            // Before init or after release the chart size reads 0 by 0.
            return m_chart == null ? 0 : m_chart.getWidth();
        }

        @Override
        public int getChartHeight() {
            return m_chart == null ? 0 : m_chart.getHeight();
        }

        @Override
        public ChartType getChartType() {
            return ChartType.DEFAULT;
        }

        // Touches on the chart are ignored; this screen draws no trader lines.
        @Override
        public void onChartTouch(ChartTraderLine repaintLine, MotionEvent motionEvent) {
        }
    };

    public void init(ExitStrategyActivity activity, View root, long orderId, String allocationId) {
        m_activity = activity;
        m_position = root.findViewById(R.id.exit_strategy_position);
        m_profitTaker = root.findViewById(R.id.exit_strategy_profit_taker);
        m_stopLoss = root.findViewById(R.id.exit_strategy_stop_loss);
        ViewGroup chartContainer = root.findViewById(R.id.full_screen_chart_container);
        m_chart = new ImageView(activity);
        // The view fills its container in both directions, so the reported chart size is the
        // container's size once it is laid out.
        chartContainer.addView(m_chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.findViewById(R.id.exit_strategy_review).setOnClickListener(v -> activity.showDialog(175));
        Logger2.log("exit strategy for order " + orderId + " position " + allocationId, true);
    }

    /** The contract's record: the one of the contract that the intent carries. */
    public Record getPreset() {
        ContractSelectedParcelable contract = m_activity.getIntent().getParcelableExtra("atws.contractdetails.data");
        // Null when the intent carries no contract extra. Otherwise this is the controller's
        // record for that contract id, created if absent.
        return contract == null ? null : AppController.getInstance().getOrCreateRecord(contract.getContractId());
    }

    public ChartPaintCallback getChartCallback() {
        return m_chartCallback;
    }

    public void release() {
        m_chart = null;
    }

    public void handleParentOrderLoaded() {
        refreshView();
    }

    /** Shows the position and the exit orders as the subscription has them now. */
    public void refreshView() {
        ExitStrategySubscription subscription = m_activity.getSubscription();
        Record record = subscription.getRecord();
        m_position.setText(record.symbol() + " " + StringUtils.nullToEmpty(record.position()));
        bindAttachment(m_profitTaker, R.string.PROFIT_TAKER, subscription.getProfitTakerInfo());
        bindAttachment(m_stopLoss, R.string.STOP_LOSS, subscription.getStopLossInfo());
    }

    private static void bindAttachment(TextView view, int labelId, OrderAttachment attachment) {
        String price = attachment.price();
        // An attachment is shown only when it is enabled and has a price, so an enabled stop loss
        // with no price yet stays hidden. A profit taker priced "150.25" reads as its label, then
        // ": 150.25".
        boolean visible = attachment.isEnabled() && price != null;
        BaseUIUtil.setVisible(view, visible);
        if (visible) {
            view.setText(StringResources.getString(labelId) + ": " + price);
        }
    }

    public void updatePriceProbability() {
        refreshView();
    }

    /**
     * No view state is kept: saveState and restoreState leave the bundle untouched, and a
     * recreated screen redraws from the subscription.
     */
    public void restoreState(Bundle state) {
    }

    public void saveState(Bundle state) {
    }

    /** The record changed: the subscription takes its prices (the position's, the exit orders'), then the views show it. */
    public void updateRecord(Record record) {
        // The subscription is asked to schedule its update from the record, and then the views are
        // redrawn at once from what it currently holds. The record argument itself is not read
        // here.
        m_activity.getSubscription().scheduleRecordUpdate();
        refreshView();
    }

    public void refreshSnapshot() {
        refreshView();
    }
}
