/*
 * Position picker for order entry that keys its OrderParam value by the order type code and
 * restores the value by finding the item with that code.
 */
package app.orders.fields;

import android.view.View;

import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;
import atws.shared.activity.orders.OrderParamsProxy;
import atws.shared.activity.orders.PositionSelector;

import java.util.ArrayList;
import java.util.List;

import orders.OrderParam;

public class PositionSelectorField extends PositionSelector implements OrderFieldListener {

  public PositionSelectorField(OrderParamsProxy orderParamsProxy, ArrayList textWatchers, View view, int layoutViewId, int labelViewId, int hintViewId,
                              OrderParamChangeListener orderParamChangeListener) {
    super(orderParamsProxy, textWatchers, view, layoutViewId, labelViewId, hintViewId, orderParamChangeListener);
  }

  @Override
  public int getInputType() {
    return 0;
  }

  @Override
  public String toKey() {
    return getValue().orderType().code();
  }

  @Override
  public OrderParam fromKey(String text) {
    List<OrderParam> orderParams = (List<OrderParam>) getItems();
    for (OrderParam orderParam : orderParams) {
      // The item's code is compared with equals, so a null text never matches, and the first item
      // with the code wins.
      if (orderParam.orderType().code().equals(text)) {
        return orderParam;
      }
    }

    return null;
  }
}
