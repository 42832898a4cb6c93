package atws.shared.activity.orders.oe2;

import atws.app.R;

import resources.StringResources;

/**
 * The trading session an order may work in: regular hours only, also outside regular trading hours
 * (extended), or the overnight session.
 */
public enum MarketHours {
    REGULAR(R.string.market_hours_regular),
    EXTENDED(R.string.market_hours_extended),
    OVERNIGHT(R.string.market_hours_overnight);

    private final int m_nameId;

    MarketHours(int nameId) {
        m_nameId = nameId;
    }

    public String getDisplayName() {
        return StringResources.getString(m_nameId);
    }
}
