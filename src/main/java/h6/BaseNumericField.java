package h6;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderEntryHelper;
import atws.shared.ui.component.RoundingUtils;

import java.util.List;

/**
 * A number field: besides the typed text, a tap on its predefined-values view (valuePredefListId) lists the
 * values of the field's rounding (createRoundingUtils: from its minimum to its maximum by its increment) and
 * the value chosen becomes the field's value.
 */
public abstract class BaseNumericField<T extends Number> extends BaseField<T> {

    public BaseNumericField(ViewGroup parentView, OrderEntryDataHolder dataHolder, Activity activity, List textWatchers,
            View view, int layoutViewId, int labelViewId, int hintViewId, int valuePredefListId, int flagImageResId,
            int percentViewResId, OrderEntryHelper.OrderParamChangeListener listener) {
        super(parentView, dataHolder, activity, textWatchers, view, layoutViewId, labelViewId, hintViewId,
                valuePredefListId, flagImageResId, percentViewResId, listener);
        View predefined = view != null ? view.findViewById(valuePredefListId) : null;
        if (predefined != null) {
            predefined.setOnClickListener(v -> showPredefinedValues(v));
        }
    }

    /** The value last set, or the default value before any. */
    @Override
    public T getValue() {
        T value = getLastValue();
        return value != null ? value : getDefaultValue();
    }

    public abstract RoundingUtils createRoundingUtils();

    /** The value of a field that has none yet. */
    public abstract T getDefaultValue();

    public abstract T getMaxValue();

    /** The whole number of the text (a fraction is dropped); null when it is no number. */
    public static Integer parseInteger(String text) {
        try {
            return Double.valueOf(OrderEntryHelper.normalizeInput(text)).intValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void showPredefinedValues(View anchor) {
        List<Double> values = createRoundingUtils().values();
        String[] texts = new String[values.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = formatDecimal(values.get(i));
        }
        new AlertDialog.Builder(anchor.getContext())
                .setItems(texts, (dialog, which) -> setValue(fromKey(texts[which])))
                .show();
    }
}
