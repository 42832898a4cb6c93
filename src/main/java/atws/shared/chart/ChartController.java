package atws.shared.chart;

import android.app.Activity;

import atws.shared.activity.base.ActivityBase;

import chart.ChartDataSource;
import control.Record;
import f8.ChartRequest;

/**
 * Shows a chart subscription's chart on the activity bound to it: the record's chart is asked for
 * and painted to the activity while it is shown; a paused activity gets no new pictures.
 */
public class ChartController {
    private final ChartSubscription m_subscription;
    private final Record m_record;
    private volatile ChartDataSource m_contract;

    public ChartController(ChartSubscription subscription, Record record) {
        m_subscription = subscription;
        m_record = record;
    }

    public void setContract(ChartDataSource contract) {
        m_contract = contract;
    }

    public ChartDataSource getContract() {
        return m_contract;
    }

    private ActivityBase chart() {
        m_subscription.getSubscription().getHelper();
        return m_subscription.getChartSubscription();
    }

    /**
     * The activity shows the chart (when it takes painted charts): the record's chart is asked for,
     * the one already asked for if any.
     */
    public void bindActivity(Activity activity) {
        ActivityBase chart = chart();
        if (chart == null) {
            return;
        }
        chart.setChartCallbacks(activity instanceof ActivityBase.ChartCallbacks ? (ActivityBase.ChartCallbacks) activity : null);
        if (m_record != null) {
            chart.setRecord(m_record.key(), m_record);
        }
        ChartRequest request = chart.chartRequest() != null ? chart.chartRequest() : chart.defaultRequest(null);
        if (request != null) {
            chart.requestChart(request, true);
        }
    }

    public void unbindActivity(Activity activity) {
        ActivityBase chart = chart();
        if (chart != null) {
            chart.setChartCallbacks(null);
        }
    }

    public void onResume() {
        ActivityBase chart = chart();
        if (chart != null) {
            chart.chartController().resume();
        }
    }

    public void onPause() {
        ActivityBase chart = chart();
        if (chart != null) {
            chart.chartController().setSuspended(true);
        }
    }
}
