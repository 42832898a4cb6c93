package atws.shared.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.activity.base.ChartTimeZoneType;

/**
 * The choice of the chart's time zone, local or exchange: one button each in the given container,
 * labelled with the choice and its zone. The exchange button is offered only while the exchange
 * zone is known. Shown only while the chart is expanded.
 */
public class TimeZoneSelector {
    public interface TimeZoneListener {
        void onTimeZoneSelected(ChartTimeZoneType type);
    }

    private final View m_container;
    private final TextView m_local;
    private final TextView m_exchange;

    public TimeZoneSelector(View container, TimeZoneListener listener) {
        m_container = container;
        ViewGroup group = (ViewGroup) container;
        m_local = new TextView(container.getContext());
        m_exchange = new TextView(container.getContext());
        m_local.setOnClickListener(v -> listener.onTimeZoneSelected(ChartTimeZoneType.LOCAL));
        m_exchange.setOnClickListener(v -> listener.onTimeZoneSelected(ChartTimeZoneType.EXCHANGE));
        group.addView(m_local);
        group.addView(m_exchange);
    }

    /**
     * @param exchangeZone the exchange's zone name, null when it is hidden
     * @param localZone    the device's zone name
     * @param hasExchange  whether the exchange zone is known
     * @param selected     the current choice
     */
    public void update(String exchangeZone, String localZone, boolean hasExchange, ChartTimeZoneType selected) {
        m_local.setText(label(ChartTimeZoneType.LOCAL, localZone));
        m_exchange.setText(label(ChartTimeZoneType.EXCHANGE, exchangeZone));
        m_exchange.setVisibility(hasExchange && exchangeZone != null ? View.VISIBLE : View.GONE);
        m_local.setSelected(selected == ChartTimeZoneType.LOCAL);
        m_exchange.setSelected(selected == ChartTimeZoneType.EXCHANGE);
    }

    private static String label(ChartTimeZoneType type, String zone) {
        return zone == null ? type.getSettingDisplayName() : type.getSettingDisplayName() + " (" + zone + ")";
    }

    public void setExpanded(boolean expanded) {
        m_container.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
