/*
 * Provides the shared behaviour of trade list fragments: filtering through the orders
 * subscription, the page configuration menu and opening a trade's details. The FYI advert callback
 * stores an advert or an error into the fragment's arguments, and configItemsList and
 * configItemsPresent later read that advert back from the same arguments to add a notification
 * settings item. The menu can also hold a tax optimizer action and a switch between the old and
 * enhanced trades screens. openTradeDetails starts the details activity with the execution id,
 * time and liquidation extras that BaseTradeDetailsActivity reads in onCreateGuarded.
 */
package atws.activity.trades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment;
import atws.activity.base.PageBase;
import atws.activity.config.SettingsActivity;
import atws.activity.fyi.BaseFyiSettingsFragment;
import atws.activity.jaltavio.OrdersTradesFragment;
import atws.app.R;
import atws.impact.transactionhistory.ImpactTradeDetailsActivity;
import atws.shared.activity.config.SettingScreen;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.app.BaseClient;
import atws.shared.fyi.TradePushAdvBottomSheet;
import atws.shared.fyi.TradePushAdvShowPoint;
import atws.shared.options.OptionsUtils;
import atws.shared.orderstrades.OrdersTradesUtils;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.AdvertUtils;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.ContractRecord;
import control.ControlState;
import control.Record;

import ic.Trade;

import fyi.FyiMessage;

import tradefilters.TradesFilter;

import adevents.AdvertEvent;

import java.util.ArrayList;
import java.util.List;

import app.orders.ui.AbstractOrdersSubscription;

import fyiads.FyiAdvertManager;

import utils.FeaturesHelper;

import resources.StringResources;

public abstract class BaseTradesFragment<T extends AbstractOrdersSubscription> extends BaseFragment<T> implements ConfigMenuSupport {

    /**
     * The callback does not update the view directly: it saves the advert id and title, or the
     * error message, into this fragment's arguments, where AdvertUtils.getAdvertInfo finds them
     * when the menu is next built.
     */
    private final FyiAdvertManager.FyiAdvertCallback m_fyiCallback = new FyiAdvertManager.FyiAdvertCallback() {
        public void accept(AdvertEvent event) {
            handleFyiAdvert(event);
        }

        public void handleFyiAdvert(final AdvertEvent advertEvent) {
            AdvertUtils.saveAdvert(BaseTradesFragment.this.getArguments(), advertEvent.getAdvertId(), advertEvent.getAdvertTitle());
        }

        @Override
        public void handleFyiError(FyiMessage message) {
            AdvertUtils.saveAdvertError(BaseTradesFragment.this.getArguments(), message);
        }
    };

    /**
     * Each filter and resubscribe call goes through getOrCreateSubscription, so it works even
     * before a subscription exists.
     */
    public void resubscribe() {
        AbstractOrdersSubscription ordersSubscription = getOrCreateSubscription();
        ordersSubscription.resubscribe();
    }

    public abstract void filterChanged();

    public abstract void onEnterParameterizedQueryContractSearch();

    public abstract void onExitFromParameterizedQueryContractSearch();

    public boolean filter(TradesFilter filter, boolean storePrefs) {
        AbstractOrdersSubscription ordersSubscription = getOrCreateSubscription();
        return ordersSubscription.setFilter(filter, storePrefs);
    }

    /**
     * The stored filter is cast to TradesFilter, so the subscription must hold a TradesFilter or a
     * null value.
     */
    public TradesFilter filter() {
        AbstractOrdersSubscription ordersSubscription = getOrCreateSubscription();
        return (TradesFilter) ordersSubscription.getFilter();
    }

    abstract public void resetFilter();

    @Override
    public void onResumeGuarded() {
        refreshUponResumeIfNeeded();
        super.onResumeGuarded();
    }

    abstract public void refreshUponResumeIfNeeded();

    private boolean isInSearchByConIdExOrSearchByExactSymbolMode() {
        Fragment parent = getParentFragment();
        return OrdersTradesUtils.hasLocalSearchText(getArguments())
                || (parent != null && OrdersTradesUtils.hasLocalSearchText(parent.getArguments()))
                || OrdersTradesUtils.hasConidExchange(getArguments());
    }

    private boolean isSearchByConIdEx() {
        return OrdersTradesUtils.hasConidExchange(getArguments());
    }

    /**
     * Only this fragment's own arguments are checked here, not the parent fragment's. A filter
     * counts as applied when either local search text or a conid-exchange value is present, and in
     * that case the screen switch item is left out of the menu.
     */
    public boolean filterApplied() {
        final Bundle bundle = getArguments();
        return OrdersTradesUtils.hasLocalSearchText(bundle) || OrdersTradesUtils.hasConidExchange(bundle);
    }

    public void refreshTradesFragment() {
        Fragment parent = getParentFragment();
        if (parent instanceof OrdersTradesFragment) {
            ((OrdersTradesFragment) parent).reloadTradesFragment();
        }
    }

    /**
     * Items are added in a fixed order: the tax optimizer action, the trades screen switch, and
     * then the advert item placed between two separators.
     */
    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> list = new ArrayList<>();
        if (taxOptimizerWebAppAllowed()) {
            Runnable pageConfigAction = () -> {
                Activity activity = getActivity();
                if (activity != null) {
                    // In conid-exchange search mode the optimizer opens for that one contract.
                    // Otherwise it opens the combo web app in single selection mode.
                    if (isSearchByConIdEx()) {
                        Bundle arguments = getArguments();
                        if (arguments == null) {
                            logger().err(".configItemsList Can't open TAX optimizer webapp due arguments missed");
                            return;
                        }
                        String conidExWithSec = arguments.getString("atws.activity.conidExchange");
                        String secType;
                        String exchange;
                        int conid = ContractId.parseConId(conidExWithSec);
                        // Contract details carried in the hosting activity's Intent take priority.
                        // Without them, the sec type and exchange come from the record found by
                        // the full conid-exchange string.
                        ContractSelectedParcelable contractSelected = ContractSelectedParcelable.fromIntent(activity.getIntent());
                        Intent intent;
                        if (contractSelected != null) {
                            ContractDescription2 contractDescription = contractSelected.getContractDetails();
                            exchange = contractDescription.getExchange();
                            secType = contractDescription.getSecType();
                            intent = NavigationHolder.getUiNavigation().createIntent(activity, conid, secType, exchange, null, null);
                        } else {
                            Record contractRecord = AppController.getInstance().findRecordByName(conidExWithSec);
                            secType = contractRecord.getSecTypeCode();
                            exchange = contractRecord.exchange();
                            intent = NavigationHolder.getUiNavigation().createIntent(activity, conid, secType, exchange, null, null);
                        }
                        roRwSwitchLogic().launch(intent);
                    } else {
                        Intent intent = NavigationHolder.getUiNavigation().createComboIntent(activity, OptionsUtils.ComboWebAppStartupMode.SINGLE_SELECTION);
                        roRwSwitchLogic().launch(intent);
                    }
                } else {
                    logger().err(".configItemsList Can't open TAX optimizer webapp due can't get activity to start");
                }
            };
            list.add(new PageConfigContext(StringResources.getString(R.string.CHANGE_TAX_LOTS), PageConfigContext.PageConfigType.ACTION, pageConfigAction, null, "WebTaxOptimizer"));
        }
        // The switch is offered only when switching is allowed, the old screen is not forced, and
        // no search filter is applied. Its initial state is on when the enhanced screen is active.
        if (PersistentSettings2.registry.isTradesScreenSwitchAllowed() && !OrdersTradesFragment.forceOldTrades() && !filterApplied()) {
            Runnable switchAction = () -> {
                final PageBase page = getBaseActivity();
                if (page != null) {
                    // Leaving the enhanced screen while feedback is pending clears that flag,
                    // selects the old screen and opens the feedback form without reloading the
                    // trades. In every other case the setting is flipped and the parent
                    // OrdersTradesFragment reloads the trades.
                    if (!PersistentSettings2.registry.isOldTradesScreen()) {
                        if (PersistentSettings2.registry.isTradesFeedbackPending()) {
                            PersistentSettings2.registry.setTradesFeedbackPending(false);
                            PersistentSettings2.registry.setOldTradesScreen(true);
                            page.startFeedbackForm();
                        } else {
                            PersistentSettings2.registry.setOldTradesScreen(true);
                            refreshTradesFragment();
                        }
                    } else {
                        PersistentSettings2.registry.setOldTradesScreen(false);
                        refreshTradesFragment();
                    }
                }
            };
            list.add(new PageConfigContext(StringResources.getString(R.string.ENHANCED_TRADES_SCREEN), PageConfigContext.PageConfigType.SWITCH_DISMISS, switchAction, !PersistentSettings2.registry.isOldTradesScreen(), null));
        }

        // The advert info exists only after the FYI callback has saved an advert into the
        // arguments, for example after refreshTradePushAds. The state text is set only when the
        // advert reports an enabled value.
        AdvertUtils.AdvertInfo advertInfo = AdvertUtils.getAdvertInfo(getArguments());
        if (advertInfo != null) {
            PageConfigContext.PageConfigType type = PageConfigContext.PageConfigType.SEPARATOR;
            list.add(new PageConfigContext(type));
            list.add(new PageConfigContext(
                    R.layout.trade_push_adv_config_item,
                    (view, configAction) -> {
                        TextView titleTextView = (TextView) view.findViewById(R.id.item_title);
                        TextView stateTextView = (TextView) view.findViewById(R.id.item_state);
                        titleTextView.setText(advertInfo.getTitle());
                        Boolean enabled = advertInfo.getEnabled();
                        if (enabled != null) {
                            stateTextView.setText(StringResources.getString(enabled ? R.string.On : R.string.Off));
                        }
                        // The click opens notification settings scrolled to the same TP key used
                        // when requesting the advert, then closes the configuration dialog.
                        view.setOnClickListener(clickedView ->
                                {
                                    SettingsActivity.startConfigurationActivityWithSubScreen(
                                            requireActivity(),
                                            SettingScreen.NOTIFICATION,
                                            BaseFyiSettingsFragment.scrollBundle("TP"));
                                    configAction.dismissPageConfigurationDialog();
                                }
                        );
                    },
                    null));
            list.add(new PageConfigContext(type));
        }
        return list;
    }

    /**
     * This check also reports items when the tax optimizer is allowed or an advert is stored,
     * matching two of the conditions that configItemsList uses to add items.
     */
    @Override
    public boolean configItemsPresent() {
        return ConfigMenuSupport.super.configItemsPresent()
                || taxOptimizerWebAppAllowed()
                || AdvertUtils.getAdvertInfo(getArguments()) != null;
    }

    /**
     * Returns false when authorisation does not allow the optimizer. In conid-exchange search mode
     * it returns true only if the sec type is supported. An UNKNOWN sec type extra is resolved
     * from the contract record found by the conid-exchange string. With no arguments, or outside
     * that mode, it returns true.
     */
    public boolean taxOptimizerWebAppAllowed() {
        if (!AppController.getInstance().getAuthStateInstance().isTaxOptimizerAllowed()) {
            return false;
        }
        final Bundle extras = getArguments();
        if (extras != null && isSearchByConIdEx()) {
            List<SecurityType> allowedSecTypes = SecurityType.getSupportedTypes();
            SecurityType secType = SecurityType.fromCode(extras.getString("atws.activity.secType"));
            if (secType == SecurityType.UNKNOWN) {
                final String conidEx = extras.getString("atws.activity.conidExchange");
                return allowedSecTypes.contains(SecurityType.fromCode(AppController.getInstance().findRecordByName(conidEx).getSecTypeCode()));
            }
            return allowedSecTypes.contains(secType);
        }
        return true;
    }

    /**
     * Does nothing unless FYI is enabled and the client has an advert manager. It requests the TP
     * advert through m_fyiCallback and may show the trade push bottom sheet.
     */
    public void refreshTradePushAds() {
        if (FeaturesHelper.instance().isFyiEnabled()) {
            final FyiAdvertManager fyiHandlerField = BaseClient.getInstance().getFyiHandlerField();
            if (fyiHandlerField != null) {
                fyiHandlerField.showAdvert("TP", m_fyiCallback);
                TradePushAdvBottomSheet.showIfNeeded(TradePushAdvShowPoint.TRADES);
            }
        }
    }

    /**
     * Impact mode opens ImpactTradeDetailsActivity and every other mode opens
     * TradeDetailsActivity. For bonds, the trade description is used for both the info and symbol
     * extras; other types use the additional info and the row's symbol. The row's alert flag
     * becomes the liquidation extra.
     */
    public void openTradeDetails(TradesTableRow cRecordsRow) {
        SecurityType secType = cRecordsRow.getAccountInfo();
        boolean isBond = SecurityType.isBond(secType);
        Trade tradeRow = cRecordsRow.getTradeRow();
        Intent intent = new Intent(getActivity(),
                ControlState.isImpactMode() ? ImpactTradeDetailsActivity.class : TradeDetailsActivity.class);
        intent.putExtra("atws.trade.execId", cRecordsRow.getOrderKey());
        intent.putExtra("atws.trade.info", isBond ? tradeRow.getDescription() : tradeRow.getAdditionalInfo());
        intent.putExtra("atws.trade.symbol", isBond ? tradeRow.getDescription() : cRecordsRow.getSymbol());
        intent.putExtra("atws.trade.time", tradeRow.getTradeTime());
        intent.putExtra("atws.activity.secType", secType.toString());
        intent.putExtra("atws.trade.liquidation", cRecordsRow.hasAlert());
        startActivity(intent);
    }


}
