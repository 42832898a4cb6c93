package atws.shared.chart;

import android.app.Activity;
import android.view.ViewGroup;

import atws.shared.activity.base.ActivityBase;

/**
 * Puts a screen's chart into its holder view: the chart view showing the chart of the given
 * chart subscription.
 */
public class ChartAdapter {
    private final Activity m_activity;
    private final ViewGroup m_holder;
    private final ActivityBase m_chart;
    private final ChartView m_chartView;

    public ChartAdapter(Activity activity, ViewGroup holder, ActivityBase chart) {
        m_activity = activity;
        m_holder = holder;
        m_chart = chart;
        m_chartView = new ChartView(activity);
        holder.addView(m_chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The chart subscription; null once the screen is finishing or gone.
     */
    public ActivityBase activity() {
        return m_activity.isFinishing() || m_activity.isDestroyed() ? null : m_chart;
    }

    public ChartView chartView() {
        return m_chartView;
    }

    /**
     * Lays the chart out again (its size changed).
     */
    public void relayout() {
        m_holder.requestLayout();
        m_chartView.requestLayout();
    }
}
