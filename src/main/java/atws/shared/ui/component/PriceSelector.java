package atws.shared.ui.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;

import chartdata.ChartPaintMetrics;

/**
 * The chart's price modes as a row of toggles in the given container; the selected one is marked.
 * Tapping a mode hands it to the listener. In preview (large screens) the toggles show long names.
 */
public class PriceSelector {
    public interface PriceSelectorListener {
        Context context();

        void onToggle(Object obj);
    }

    private static final ChartPaintMetrics[] MODES = {ChartPaintMetrics.PERIOD_MODE, ChartPaintMetrics.BAR_MODE};

    private final TextView[] m_toggles = new TextView[MODES.length];

    public PriceSelector(PriceSelectorListener listener, int textSizeSp, ViewGroup host, boolean preview, ChartPaintMetrics selected) {
        Context context = listener.context();
        for (int i = 0; i < MODES.length; i++) {
            final ChartPaintMetrics mode = MODES[i];
            TextView toggle = new TextView(context);
            toggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            toggle.setText(label(mode, preview));
            toggle.setOnClickListener(v -> listener.onToggle(mode));
            host.addView(toggle);
            m_toggles[i] = toggle;
        }
        select(selected);
    }

    private static int label(ChartPaintMetrics mode, boolean longName) {
        if (ChartPaintMetrics.isPeriodType(mode.type())) {
            return longName ? R.string.chart_price_line_long : R.string.chart_price_line;
        }
        return longName ? R.string.chart_price_candle_long : R.string.chart_price_candle;
    }

    /**
     * Marks the toggle of the mode's type; none for null.
     */
    public void select(ChartPaintMetrics mode) {
        for (int i = 0; i < MODES.length; i++) {
            m_toggles[i].setSelected(mode != null && MODES[i].type().equals(mode.type()));
        }
    }
}
