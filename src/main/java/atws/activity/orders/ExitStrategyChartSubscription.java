package atws.activity.orders;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.persistent.PersistentSettings2;

import chartdata.ChartInfo;
import chartdata.ChartPaintMetrics;
import chartdata.ChartSeries;

import atws.shared.sectype.ContractId;

import control.Record;

import history.TimeSeriesPan;

public class ExitStrategyChartSubscription extends ActivityBase {

    public ExitStrategyChartSubscription(BaseActivityHost parent) {
        super(parent, true, new OrderChartController(ChartView.Mode.exitStrategy));
    }

    @Override
    public ChartSeries buildChart(Record record, ContractId contractId) {
        String symbol = record.getSymbol();
        ChartInfo chartInfo = record.getChartInfo();
        boolean outsideRth = PersistentSettings2.PersistentSettingsRegistry.showOutsideRth() && chartInfo.isOutsideRth();
        String symbol1 = chartInfo.getChartSymbol(symbol);
        return new ChartSeries(contractId, symbol1, "2m", null, ChartPaintMetrics.DEFAULT, null, null, null, outsideRth, ChartUtils.isFlagEnabled(symbol), TimeSeriesPan.NONE);
    }

    @Override
    public String getName() {
        return "ExitStrategyChartSubscription";
    }

    @Override
    public void onTimePeriodChanged(String newTimePeriodToken) {
    }

    @Override
    public void onDataReceived(ChartSeries chartSeries) {
    }
}
