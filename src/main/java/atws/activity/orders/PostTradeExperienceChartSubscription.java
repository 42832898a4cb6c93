/*
 * Builds the chart request for the post-trade chart mode of ActivityBase, picking a one-minute
 * period whenever the contract's ticks tables offer one. The time-period and data-received
 * callbacks are left empty, so only the request construction in buildChart has an effect.
 */
package atws.activity.orders;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractId;

import control.Record;

import chartdata.ChartPaintMetrics;
import f8.ChartRequest;
import f8.TicksTables;

import history.TimeSeriesPan;

import java.util.List;

import utils.ActivityPredicate;
import utils.Logger2;
import utils.StringList;

import l8.StringUtils;

public class PostTradeExperienceChartSubscription extends ActivityBase {
    public PostTradeExperienceChartSubscription(final BaseActivityHost activityHost) {
        super(activityHost, true, ChartView.Mode.postTradeExperience);
    }

    @Override
    public void onTimePeriodChanged(String tz) {
    }

    @Override
    public void onDataReceived(ChartRequest srawData) {
    }

    @Override
    public String getName() {
        return "PostTradeExperienceChartSubscription";
    }

    @Override
    public ChartRequest buildChart(Record contractData, ContractId contract) {
        // The conid-exchange key selects the price source, periods and chart type for this
        // contract.
        String contractKey = contractData.conidExchange();
        TicksTables ticksTables = contractData.getTicksTables();
        // Back-off price is shown only when the user setting is on and the ticks tables have such
        // a price.
        boolean showBackOffPrice = PersistentSettings2.registry.showBackOffPrice() && ticksTables.hasBackOffPrice();
        final String priceSourceCode = ticksTables.getPriceSource(contractKey);
        StringList allPeriods = ticksTables.getPeriods(contractKey);
        final List<String> oneMinPeriod = BaseUIUtil.filter(allPeriods, ONE_MINUTE_FILTER::accept);
        String period;
        // Given periods ["5m","1m","1h"], the choice is "1m". Given ["5m","1h"], the last entry
        // "1h" is used, and with no periods at all the default "1m" applies.
        if (!Logger2.isEmpty(oneMinPeriod)) {
            period = oneMinPeriod.get(0);
        } else if (!Logger2.isEmpty(allPeriods)) {
            period = allPeriods.get(allPeriods.size() - 1);
        } else {
            period = "1m";
        }
        // Parameters this mode does not use are passed as null, with default paint metrics and no
        // panning.
        return new ChartRequest(contract, priceSourceCode, period, null, ChartPaintMetrics.DEFAULT, null, null, null, showBackOffPrice, ChartUtils.chartType(contractKey), TimeSeriesPan.NONE);
    }

    /**
     * Accepts only the exact string "1m". The argument is cast to String, so a non-String value
     * throws ClassCastException.
     */
    public static ActivityPredicate ONE_MINUTE_FILTER = new ActivityPredicate() {
        public boolean isOneMinute(String period) {
            return StringUtils.areEqual("1m", period);
        }

        @Override
        public boolean accept(Object p) {
            String period = (String) p;
            return isOneMinute(period);
        }
    };
}
