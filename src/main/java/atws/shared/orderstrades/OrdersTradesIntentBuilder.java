/*
 * Collects the options for opening the orders-and-trades screen and turns them into an Intent
 * whose extras carry only the options that were set; the target activity class comes from the web
 * navigation.
 */
package atws.shared.orderstrades;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;

import l8.StringUtils;

import app.contract.select.ContractSelectedParcelable;

import atws.shared.dialogs.NavigationHolder;

import utils.Logger2;

public class OrdersTradesIntentBuilder {
    public final OrdersTradesPageType pageType;
    public boolean openInRoot;
    public boolean transparent;
    public ContractSelectedParcelable contractDetails;
    public String conidExchange;
    public String secType;
    public String symbol;
    public long orderId;
    /**
     * Resolved through NavigationHolder when each builder is created, not when buildIntent runs.
     */
    public final Class activityClass = NavigationHolder.getWebNavigation().getOrdersTradesActivityClass();

    /**
     * A null page type is allowed and simply leaves out the destination tab extra.
     */
    public OrdersTradesIntentBuilder(OrdersTradesPageType pageType) {
        this.pageType = pageType;
    }

    public static Intent createDefaultIntent(Context context) {
        PersistentSettings3 settings = UserPersistentStorage.getInstance();

        // The open_in_root extra is set only when user storage exists and reports isDirty(); with
        // no storage it is left out.
        boolean openInRoot = settings != null && settings.isDirty();

        return new OrdersTradesIntentBuilder(null)
                .setOpenInRoot(openInRoot)
                .buildIntent(context);
    }

    public Intent buildIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, activityClass);

        // A fresh bundle every time, so extras from earlier intents built by the same builder do
        // not carry over.
        Bundle extras = fillBundle(null);
        i.putExtras(extras);

        return i;
    }

    public Bundle fillBundle(Bundle result) {
        // When a bundle is given it is filled in place: only keys for set options are written or
        // overwritten, and any other keys already in it stay.
        Bundle res = result != null ? result : new Bundle();

        if (pageType != null) {
            // Stores the page's codeName, which OrdersTradesUtils.getDestinationPage turns back
            // into the page type through byCodeName.
            res.putString("atws.activity.orderstrades.destination.tab", pageType.codeName());
        }

        if (openInRoot) {
            res.putBoolean("open_in_root", true);
        }

        // Empty strings count as unset, like null, so no extra is written for them.
        if (StringUtils.isNotEmpty(conidExchange)) {
            res.putString("atws.activity.conidExchange", conidExchange);
        }

        if (contractDetails != null) {
            res.putParcelable("atws.contractdetails.data", contractDetails);
        }

        if (StringUtils.isNotEmpty(symbol)) {
            res.putString("atws.activity.symbol", symbol);
        }

        if (StringUtils.isNotEmpty(secType)) {
            res.putString("atws.activity.secType", secType);
        }

        // orderId starts at 0 in a new builder and is written only when Logger2.isUnset does not
        // report it as unset.
        if (!Logger2.isUnset(orderId)) {
            res.putLong("atws.act.order.orderId", orderId);
        }

        if (transparent) {
            res.putBoolean("atws.activity.transparent", true);
        }

        return res;
    }

    /**
     * Each setter returns this, so calls can be chained before buildIntent.
     */
    public OrdersTradesIntentBuilder setOpenInRoot(boolean openInRoot) {
        this.openInRoot = openInRoot;

        return this;
    }

    public OrdersTradesIntentBuilder setTransparent(boolean transparent) {
        this.transparent = transparent;

        return this;
    }

    public OrdersTradesIntentBuilder setContractDetails(ContractSelectedParcelable contractDetails) {
        this.contractDetails = contractDetails;

        return this;
    }

    public OrdersTradesIntentBuilder setConidExchange(String conidExchange) {
        this.conidExchange = conidExchange;

        return this;
    }

    public OrdersTradesIntentBuilder setSecType(String secType) {
        this.secType = secType;
        return this;
    }

    public OrdersTradesIntentBuilder setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }

    public OrdersTradesIntentBuilder setOrderId(long orderId) {
        this.orderId = orderId;
        return this;
    }
}
