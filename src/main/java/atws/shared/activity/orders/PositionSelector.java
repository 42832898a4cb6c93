package atws.shared.activity.orders;

import android.view.View;

import java.util.ArrayList;

import orders.OrderParam;

/**
 * An order dialog field that picks one of the proxy's order parameters; a tap on the layout lists them, each shown
 * by its order type's code. The typed text is read back through fromKey.
 */
public abstract class PositionSelector extends OrderEntryHost {

    public PositionSelector(OrderParamsProxy proxy, ArrayList textWatchers, View view, int layoutViewId, int labelViewId,
            int hintViewId, OrderEntryHelper.OrderParamChangeListener listener) {
        super(proxy, proxy.positionParams(), view, labelViewId, hintViewId, layoutViewId, listener);
    }

    public abstract int getInputType();

    public abstract String toKey();

    public abstract OrderParam fromKey(String text);

    @Override
    public OrderParam getValue() {
        return (OrderParam) super.getValue();
    }

    @Override
    public String formatValue(Object value) {
        return ((OrderParam) value).orderType().code();
    }

    @Override
    public Object parseValue(String text) {
        return fromKey(text);
    }
}
