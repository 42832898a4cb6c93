/*
 * A chart's data-source contract, which can be set and read, plus the host and activity objects
 * behind it.
 */
package atws.shared.chart;

import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseActivityHost;

import chart.ChartDataSource;

public interface ChartSubscription {

    void setContract(ChartDataSource contract);

    ChartDataSource getContract();

    BaseActivityHost getSubscription();

    ActivityBase getChartSubscription();
}
