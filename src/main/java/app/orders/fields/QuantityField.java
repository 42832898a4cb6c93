/*
 * Integer quantity field with inline editing that keeps every parsed value between 1 and 100.
 * Typed text and keys both pass through clampValue. Display switches between plain digits while
 * focused and the resource quantity format otherwise.
 */
package app.orders.fields;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.activity.orders.OrderEntryHelper.OrderParamChangeListener;
import atws.shared.ui.component.NumberParser;
import atws.shared.ui.component.RoundingUtils;

import h6.BaseNumericField;

import java.util.List;
import java.util.UnknownFormatConversionException;

import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

public class QuantityField extends BaseNumericField<Integer> implements OrderFieldListener {

  /**
   * The format string is loaded once, when the class loads, from string resources.
   */
  public static final String quantityFormat = StringResources.getString(StringIds.quantity_format);

  public QuantityField(ViewGroup parentView, Activity activity, List textWatchers, View view, OrderParamChangeListener orderParamChangeListener, TextWatcher textWatcher) {
    super(parentView, null, activity, textWatchers, view, Integer.MAX_VALUE, ResourceIds2.field_label, ResourceIds2.quantity_hint, ResourceIds2.quantity_values, Integer.MAX_VALUE, Integer.MAX_VALUE, orderParamChangeListener);
    TextView tv = getValueView();
    // The extra watcher is attached only when both it and the value view exist.
    if (tv != null && textWatcher != null) {
      tv.addTextChangedListener(textWatcher);
    }
  }

  @Override
  public int getEditorLayoutId() {
    return ResourceIds2.inline_editor_layout;
  }

  @Override
  public void onValueChanged(Object value) {
  }

  @Override
  public void onTextEntered(String text) {
    // The last value, or the default 25 when there is none, is passed to the parser as reference;
    // a parsed 250 is stored as 100 and 0 as 1.
    Integer ref = getLastValue();
    if (ref == null) {
      ref = getDefaultValue();
    }
    int value = Double.valueOf(NumberParser.parse(text, ref)).intValue();
    setValue(clampValue(value));
  }

  @Override
  public String formatForDisplay(Object value) {
    return formatValue((Integer) value);
  }

  @Override
  public String toKey() {
    return getValue().toString();
  }

  @Override
  public RoundingUtils createRoundingUtils() {
    // The rounding helper is built around the current value and 25.0, limited to 25 through 100.
    RoundingUtils roundingUtils = new RoundingUtils(Double.valueOf(getValue()), 25.0);

    roundingUtils.setMinimum(25.0).setMaximum(100.0);

    return roundingUtils;
  }

  @Override
  public Integer getDefaultValue() {
    return 25;
  }

  @Override
  public Integer getMaxValue() {
    return 100;
  }

  @Override
  public int getInputType() {
    return 0;
  }

  public String formatValue(Integer value) {
    try {
      boolean hasFocus = false;
      View tv = getValueView();
      if (tv != null && tv.hasFocus()) {
        hasFocus = true;
      }
      if (value == null) {
        return "";
      } else {
        // Focused fields show raw digits for editing; unfocused ones apply the resource format.
        return hasFocus ? value.toString() : String.format(quantityFormat, value.toString());
      }
    } catch (UnknownFormatConversionException e) {
      // A format string that cannot be applied falls back to the raw number.
      return value.toString();
    }
  }

  @Override
  public Integer fromKey(String text) {
    return parseText(text);
  }

  @Override
  public Integer parseText(String text) {
    return clampValue(BaseNumericField.parseInteger(text));
  }

  public final Integer clampValue(Integer qtyValue) {
    // Null and values below 1 become 1; larger ones are capped at getMaxValue, so 0 gives 1 and
    // 150 gives 100.
    if (qtyValue == null || qtyValue < 1) {
      return 1;
    }
    return Math.min(qtyValue, getMaxValue());
  }
}
