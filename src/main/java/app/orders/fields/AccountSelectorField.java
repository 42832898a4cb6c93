/*
 * Account picker for order entry whose key is the selected account's id. fromKey turns a key back
 * into the matching item by scanning the current item list.
 */
package app.orders.fields;

import android.view.View;

import atws.shared.activity.orders.AccountSelector;
import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;
import atws.shared.activity.orders.OrderParamsProxy;

import java.util.ArrayList;
import java.util.List;

import l8.StringUtils;
import orders.AccountOrderItem;

public class AccountSelectorField extends AccountSelector implements OrderFieldListener {

  public AccountSelectorField(OrderParamsProxy orderParamsProxy,
                              ArrayList textWatchers,
                              View view,
                              int layoutViewId,
                              int labelViewId,
                              int hintViewId,
                              OrderParamChangeListener orderParamChangeListener,
                              String orderTypeLabel) {
    super(orderParamsProxy,
        textWatchers,
        view,
        layoutViewId,
        labelViewId,
        hintViewId,
        orderParamChangeListener,
        orderTypeLabel);
  }

  @Override
  public int getInputType() {
    return 0;
  }

  @Override
  public String toKey() {
    // The current value is cast to AccountOrderItem, and its account id is used as the key.
    return ((AccountOrderItem) getValue()).getAccount().getId();
  }

  @Override
  public AccountOrderItem fromKey(String text) {
    // Linear search over the current items; the first item whose account id equals the text wins,
    // so duplicate ids resolve to the earliest one.
    List<AccountOrderItem> orderParams = (List<AccountOrderItem>) getItems();
    for (AccountOrderItem orderParam : orderParams) {
      if (StringUtils.areEqual(orderParam.getAccount().getId(), text)) {
        return orderParam;
      }
    }

    // No matching account gives null, including when the items changed after the key was made.
    return null;
  }
}
