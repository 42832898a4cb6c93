/*
 * Base for order-entry fields that hold a Double, giving them a text key form. toKey formats the
 * current value with the inherited formatDecimal, and fromKey reads a key back through parseText,
 * so a key written by one is read by the other.
 */
package app.orders.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;

import h6.BaseField;

import java.util.ArrayList;

public abstract class AbstractDecimalField extends BaseField<Double> implements OrderFieldListener {

  public AbstractDecimalField(ViewGroup parentView, OrderEntryDataHolder dataHolder, Activity activity, ArrayList textWatchers, View view, int layoutViewId, int labelViewId,
                              int hintViewIds, int valuePredefListId, int flagImageResId, int percentViewResId, OrderParamChangeListener orderParamChangeListener) {
    super(parentView, dataHolder, activity, textWatchers, view, layoutViewId, labelViewId, hintViewIds, valuePredefListId, flagImageResId, percentViewResId, orderParamChangeListener);
  }

  @Override
  public String toKey() {
    return formatDecimal(getValue());
  }

  @Override
  public Double fromKey(String text) {
    return parseText(text);
  }

  @Override
  public int getInputType() {
    // Input type 0, the same value every field here reports.
    return 0;
  }
}
