/*
 * Manages BaseSubscription entries keyed by SubscriptionKey: adding, finding, removing,
 * unsubscribing and clearing them. It also exposes the quotes cache and model, an order preset, a
 * combo section and a quotes page host. getRowHolder returns the contract selector listener for a
 * row index.
 */
package atws.shared.dialogs;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.BaseSubscription.SubscriptionKey;
import atws.shared.activity.combo.ComboSection;

import app.contract.select.ContractSelectorListener;
import app.quotes.page.QuotesPageHost;

import orders.OrderPreset;

import quotes.QuotesCache;
import quotes.QuotesModel;

public interface SubscriptionNavigator {
    void addSubscription(BaseSubscription baseSubscription);

    void clearSubscriptions();

    BaseSubscription findSubscription(SubscriptionKey subscriptionKey);

    OrderPreset getOrderPreset();

    ComboSection getComboSection();

    QuotesCache getQuotesCache();

    QuotesModel getQuotesModel();

    ContractSelectorListener getRowHolder(int index);

    SubscriptionKey getSubscriptionKey();

    boolean isSubscribed();

    void refresh();

    void removeSubscription(SubscriptionKey subscriptionKey);

    void unsubscribe(BaseSubscription baseSubscription);

    QuotesPageHost quotesSubscription();
}
