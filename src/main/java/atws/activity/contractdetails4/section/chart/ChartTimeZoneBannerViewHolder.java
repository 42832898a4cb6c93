package atws.activity.contractdetails4.section.chart;

import android.view.View;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

/**
 * The banner above a contract details chart that tells of the exchange time zone setting: its close button dismisses
 * it, "Try it out" opens the chart's time zone settings.
 */
public class ChartTimeZoneBannerViewHolder {
    /** What the banner's buttons do. */
    public interface Listener {
        void onChartExchangeTimeZoneDiscoverabilityBannerDismissClicked();

        void onChartExchangeTimeZoneDiscoverabilityBannerTryItOutClicked();
    }

    private final View m_banner;

    public ChartTimeZoneBannerViewHolder(View banner, Listener listener) {
        m_banner = banner;
        banner.findViewById(R.id.chart_tz_banner_dismiss).setOnClickListener(v -> listener.onChartExchangeTimeZoneDiscoverabilityBannerDismissClicked());
        banner.findViewById(R.id.chart_tz_banner_try).setOnClickListener(v -> listener.onChartExchangeTimeZoneDiscoverabilityBannerTryItOutClicked());
    }

    public void setVisible(boolean visible) {
        BaseUIUtil.setVisible(m_banner, visible);
    }
}
