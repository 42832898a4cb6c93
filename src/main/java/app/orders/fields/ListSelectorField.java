/*
 * Inline list selector over ValuePair items, each with a key and a display text. Values are stored
 * by key through toKey and fromKey, and typed or shown by text through parseText and getItemText.
 * Both lookups scan the current items and return the first match.
 */
package app.orders.fields;

import android.view.View;

import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;
import atws.shared.activity.orders.OrderEntryHost;
import atws.shared.activity.orders.OrderParamsProxy;

import java.util.List;

import res.ResourceIds2;
import l8.StringUtils;
import utils.ValuePair;

public class ListSelectorField extends OrderEntryHost implements OrderFieldListener {

  public ListSelectorField(OrderParamsProxy orderParamsProxy, List valueListContainer, View view, OrderParamChangeListener orderParamChangeListener) {
    super(orderParamsProxy, valueListContainer, view, ResourceIds2.list_selector_layout, ResourceIds2.field_label, ResourceIds2.list_selector_hint, orderParamChangeListener);
  }

  @Override
  public int getEditorLayoutId() {
    return ResourceIds2.inline_editor_layout;
  }

  @Override
  public void onValueChanged(Object value) {
  }

  @Override
  public int getInputType() {
    return 0;
  }

  @Override
  public String toKey() {
    // The pair's key is returned as the string that fromKey later matches.
    ValuePair pair = (ValuePair) getValue();
    return (String) pair.getKey();
  }

  @Override
  public String getItemText(Object item) {
    return textOf((ValuePair<String, String>) item);
  }

  @Override
  public ValuePair createItem(String text) {
    // Free-typed text becomes a pair whose key and text are both that text.
    return new ValuePair(text, text);
  }

  /**
   * Get ValuePair item from the list by the value text.
   */
  @Override
  public ValuePair parseText(String text) {
    // Empty or null text skips the scan and yields null.
    if (StringUtils.isNotEmpty(text)) {
      List<ValuePair<String, String>> valueList = (List<ValuePair<String, String>>) getItems();
      for (ValuePair<String, String> valuePair : valueList) {
        if (StringUtils.areEqual(text, valuePair.getText())) {
          return valuePair;
        }
      }
    }

    return null;
  }

  /**
   * Get ValuePair item from the list by the value key.
   */
  @Override
  public ValuePair fromKey(String key) {
    // Example: with items (a, Alpha) and (b, Beta), key b returns the Beta pair, while parseText
    // needs Beta to find it.
    if (StringUtils.isNotEmpty(key)) {
      List<ValuePair<String, String>> valueList = (List<ValuePair<String, String>>) getItems();
      for (ValuePair<String, String> valuePair : valueList) {
        if (StringUtils.areEqual(key, valuePair.getKey())) {
          return valuePair;
        }
      }
    }

    return null;
  }

  public String textOf(ValuePair<String, String> pair) {
    return pair.getText();
  }
}
