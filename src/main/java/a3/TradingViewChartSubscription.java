package a3;

import atws.activity.melneno.restapiwebapp.DefaultWebAppUrlLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.web.WebAppParams;

/**
 * The TradingView chart web app of a contract (TradingViewChartWebAppFragment): the page draws the
 * chart, so the native chart subscription that the fragment hands over gets no paint callback; it
 * stops when the screen finishes.
 */
public class TradingViewChartSubscription extends RestWebAppSubscription {
    private ActivityBase m_chartSubscription;

    public TradingViewChartSubscription(BaseSubscription.SubscriptionKey key, WebAppParams webAppParams) {
        super(key, webAppParams);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new DefaultWebAppUrlLogic(webAppConfig, this);
    }

    public void setChartSubscription(ActivityBase chartSubscription) {
        m_chartSubscription = chartSubscription;
    }

    /** None: the web page paints the chart. */
    public ChartPaintCallback chartPaintCallback() {
        return null;
    }

    public void onFinishing() {
        ActivityBase chartSubscription = m_chartSubscription;
        if (chartSubscription != null) {
            chartSubscription.onUnsubscribe(key());
        }
    }
}
