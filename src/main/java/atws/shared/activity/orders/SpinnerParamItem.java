package atws.shared.activity.orders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket row that picks its value from a list: a headline (its layout's text) and a spinner (the value view, found
 * in the row by id) with the adapter the subclass makes (createAdapter). A pick is kept as the value and told to the
 * ticket's listener (a pick of the value it has already is none).
 */
public abstract class SpinnerParamItem extends OrderParamItem {
    private final List m_items;
    private final View m_itemView;
    private final int m_spinnerId;
    private final OrderEntryHelper.OrderParamChangeListener m_listener;
    private Object m_value;

    public SpinnerParamItem(Activity activity, ArrayList items, View itemView, int spinnerId, int headlineId,
                            OrderEntryHelper.OrderParamChangeListener listener) {
        m_items = items != null ? items : new ArrayList();
        m_itemView = itemView;
        m_spinnerId = spinnerId;
        m_listener = listener != null ? listener : OrderEntryHelper.OrderParamChangeListener.DEFAULT;
        View valueView = getValueView();
        if (valueView instanceof Spinner) {
            Spinner spinner = (Spinner) valueView;
            spinner.setAdapter(createAdapter(activity, m_items));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    if (item != null && !item.equals(m_value)) {
                        setValue(item);
                        m_listener.onParamChanged(SpinnerParamItem.this, item);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /** The adapter of the rows of the list. */
    public abstract SpinnerAdapter createAdapter(Activity activity, List items);

    /** Takes the value from an order (or another source of it). */
    public abstract void applyFromObject(Object obj);

    /** The text the row shows for an item. */
    public abstract String toDisplayString(Object obj);

    /** The item of that name; null when none has it. */
    public abstract Object findAccountByName(String name);

    public List getItems() {
        return m_items;
    }

    /** The row's spinner (the view of the spinner id in the row); null when the row has none. */
    public View getValueView() {
        return m_itemView != null ? m_itemView.findViewById(m_spinnerId) : null;
    }

    public Object getValue() {
        return m_value;
    }

    public void setValue(Object value) {
        m_value = value;
    }

    /** The row enters (true) or leaves editing: the spinner is enabled only while it is edited. */
    public void onEditingChanged(boolean editing) {
        View valueView = getValueView();
        if (valueView != null) {
            valueView.setEnabled(editing);
        }
    }

    /**
     * The list's rows: each item shown with the item's display text (toDisplayString) in the text view of the row
     * layout.
     */
    public class SpinnerAdapter extends ArrayAdapter {
        private final int m_textViewId;

        @SuppressWarnings("unchecked")
        public SpinnerAdapter(Context context, int resource, int textViewId, List items) {
            super(context, resource, textViewId, items);
            m_textViewId = textViewId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return showText(super.getView(position, convertView, parent), position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return showText(super.getDropDownView(position, convertView, parent), position);
        }

        private View showText(View row, int position) {
            View text = row != null ? row.findViewById(m_textViewId) : null;
            if (text instanceof TextView) {
                ((TextView) text).setText(toDisplayString(getItem(position)));
            }
            return row;
        }
    }
}
