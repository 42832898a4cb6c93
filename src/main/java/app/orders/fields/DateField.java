/*
 * Order-entry date field bound to the shared date layout and label, using the date text as its key
 * and parsing it back into a Calendar.
 */
package app.orders.fields;

import android.app.Activity;
import android.view.View;

import atws.shared.activity.orders.BaseDateField;
import atws.shared.activity.orders.OrderEntryDataSource;
import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;

import java.util.Calendar;

import res.ResourceIds2;

public class DateField extends BaseDateField implements OrderFieldListener {


  public DateField(OrderEntryDataSource orderEntryDataHolder, Activity activity, View view, OrderParamChangeListener orderParamChangeListener) {
    super(orderEntryDataHolder, activity, view, ResourceIds2.date_layout, ResourceIds2.date_label, orderParamChangeListener);
  }

  @Override
  public int getInputType() {
    return 0;
  }

  @Override
  public String toKey() {
    return getDateText();
  }

  @Override
  public Calendar fromKey(String text) {
    return parseDate(text);
  }

  /**
   * The text is set first and then committed, so the committed value is the one just set.
   */
  public void applyDate(String value) {
    setDateText(value);
    commitValue();
  }

}
