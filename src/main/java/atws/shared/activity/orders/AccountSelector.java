package atws.shared.activity.orders;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import orders.AccountOrderItem;

/**
 * An order dialog field that picks one of the proxy's accounts; the label shows the order type label given, a tap
 * on the layout lists the accounts by id. The typed text is read back through fromKey.
 */
public abstract class AccountSelector extends OrderEntryHost {

    public AccountSelector(OrderParamsProxy proxy, ArrayList textWatchers, View view, int layoutViewId, int labelViewId,
            int hintViewId, OrderEntryHelper.OrderParamChangeListener listener, String orderTypeLabel) {
        super(proxy, proxy.accountItems(), view, labelViewId, hintViewId, layoutViewId, listener);
        View label = view != null ? view.findViewById(labelViewId) : null;
        if (label instanceof TextView && orderTypeLabel != null) {
            ((TextView) label).setText(orderTypeLabel);
        }
    }

    public abstract int getInputType();

    public abstract String toKey();

    public abstract AccountOrderItem fromKey(String text);

    @Override
    public String formatValue(Object value) {
        return ((AccountOrderItem) value).getAccount().getId();
    }

    @Override
    public Object parseValue(String text) {
        return fromKey(text);
    }
}
