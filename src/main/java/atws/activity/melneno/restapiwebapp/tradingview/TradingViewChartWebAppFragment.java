/*
 * Embeds a TradingView chart web app as a child fragment of the contract details screen and links
 * it to a chart subscription. initFragment shows the container, picks the conid exchange and adds
 * the fragment once per tag. createSubscription hands the value stored by setChartSubscription to
 * the new subscription, so setChartSubscription has to be called before the subscription is
 * created for it to take effect. Chart paint and finishing calls are passed on to the
 * subscription.
 */
package atws.activity.melneno.restapiwebapp.tradingview;

import a3.TradingViewChartSubscription;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.WebAppParams;

import org.json.JSONException;

import melneno.WebAppType;

public class TradingViewChartWebAppFragment extends RestWebAppFragment<TradingViewChartSubscription> {
    private static final String TRADING_VIEW_CHART_WEBAPP_FRAGMENT_NAME = "TradingViewChartWebappFragment";
    private ActivityBase m_chartSubscription;

    @Override
    public TradingViewChartSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey, Object... args) {
        TradingViewChartSubscription tradingViewChartSubscription = super.createSubscription(subscriptionKey, args);
        tradingViewChartSubscription.setChartSubscription(m_chartSubscription);
        return tradingViewChartSubscription;
    }

    @Override
    public TradingViewChartSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey subscriptionKey, WebAppParams webAppParams) {
        return new TradingViewChartSubscription(subscriptionKey, webAppParams);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // The instance is retained across configuration changes, so m_chartSubscription survives
        // activity recreation.
        setRetainInstance(true);
    }

    @Override
    public String loggerName() {
        return "TradingViewChartWebAppFragment";
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi;
    }

    private static void addChildFragmentIfNeeded(FragmentManager fragmentManager, String fragmentTag, int containerViewId, Class<? extends Fragment> fragmentClass, Bundle fragmentArgs) {
        // The tag lookup keeps repeated calls from adding a second chart fragment.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        if (fragment == null) {
            fragmentManager.beginTransaction().add(containerViewId, fragmentClass, fragmentArgs, fragmentTag).commit();
        }
    }

    public static void initFragment(FragmentManager fragmentManager, ContractDetailsData contractDetailsData, ViewGroup view) {
        View container = view.findViewById(R.id.trading_view_chart_webapp_frag_container);
        // Layouts without the container skip the chart entirely.
        if (container != null) {
            BaseUIUtil.setVisible(container, true);

            String conidExchange = contractDetailsData.contractInfo().getConidExchange();
            // Falls back to the record's value when the contract info has none.
            if (conidExchange == null) conidExchange = contractDetailsData.record().conidExchange();

            Bundle args = new Bundle();
            // The fragment reads the conid exchange from its arguments under this key.
            args.putString("atws.activity.conidExchange", conidExchange);
            addChildFragmentIfNeeded(fragmentManager, TRADING_VIEW_CHART_WEBAPP_FRAGMENT_NAME, R.id.trading_view_chart_webapp_frag_container, TradingViewChartWebAppFragment.class, args);
        }
    }

    public ChartPaintCallback getChartPaintCallback() {
        return getSubscription().chartPaintCallback();
    }

    @Override
    public void showHidePageConfigurationIcon() {
        // no page configuration icon
    }

    public void onFinishing() {
        getSubscription().onFinishing();
    }

    public void setChartSubscription(ActivityBase chartSubscription) {
        m_chartSubscription = chartSubscription;
    }
}
