/*
 * Creates the subscription for the trading settings web app, configured from the arguments that
 * TradingSettingsActivity puts into its intent.
 */
package atws.activity.trades;

import atws.activity.melneno.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;

import melneno.WebAppType;

public class TradingSettingsFragment extends WebDrivenFragment<TradingSettingsSubscription> {

    @Override
    public TradingSettingsSubscription createSubscription(BaseSubscription.SubscriptionKey subscrKey, Object... args) {
        TradingSettingsSubscription subscription = new TradingSettingsSubscription(subscrKey);
        // The conid extra becomes the preset name and the oppisim extra becomes the preset flag;
        // with no arguments the name is null and the flag is false.
        subscription.setPresetName(getArguments() != null ? getArguments().getString("atws.activity.conidExchange") : null);
        subscription.setPresetFlag(getArguments() != null && getArguments().getBoolean("atws.activity.trading.settings.oppisim", false));
        return subscription;
    }

    @Override
    public String loggerName() {
        return "TradingSettingsFragment";
    }


    @Override
    public WebAppType webappType() {
        return WebAppType.IServer;
    }


}
