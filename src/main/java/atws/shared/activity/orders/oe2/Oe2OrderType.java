package atws.shared.activity.orders.oe2;

import android.content.Context;

import atws.app.R;

/**
 * The order types of the order editor, each with the icon that decorates it.
 */
public enum Oe2OrderType {
    MARKET(R.drawable.ic_order_type_market),
    LIMIT(R.drawable.ic_order_type_limit),
    STOP(R.drawable.ic_order_type_stop),
    STOP_LIMIT(R.drawable.ic_order_type_stop_limit);

    private final int m_iconResource;

    Oe2OrderType(int iconResource) {
        m_iconResource = iconResource;
    }

    /**
     * The drawable of the order type's icon, resolved against the context's theme when drawn.
     */
    public int getIconResource(Context context) {
        return m_iconResource;
    }
}
