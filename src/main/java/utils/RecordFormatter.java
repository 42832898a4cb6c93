package utils;

import android.R;
import android.content.Context;
import android.graphics.Color;
import atws.shared.util.TradingUtil;

/**
 * Order and trade rows: the color of an order's side, and a saved allocation of an order (the
 * account or group id, the allocation method key and the amount) that order entry applies to a
 * new order of the same contract.
 */
public final class RecordFormatter {
    public static final int BUY_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    public static final int SELL_COLOR = Color.rgb(0xE5, 0x39, 0x35);

    private final String m_accountId;
    private final String m_methodKey;
    private final Double m_amount;

    public RecordFormatter(String accountId, String methodKey, Double amount) {
        m_accountId = accountId;
        m_methodKey = methodKey;
        m_amount = amount;
    }

    /**
     * Blue for a buy ('B'), red for a sell ('S' or 'T', a short sale), the default text color
     * otherwise.
     */
    public static int getSideColor(Character side, Context context) {
        if (side != null) {
            char c = Character.toUpperCase(side);
            if (c == 'B') {
                return BUY_COLOR;
            }
            if (c == 'S' || c == 'T') {
                return SELL_COLOR;
            }
        }
        return context != null ? context.getResources().getColor(R.color.primary_text_light, null) : Color.BLACK;
    }

    public String accountId() {
        return m_accountId;
    }

    /**
     * The key of the allocation method (its first character is the method's key), or null.
     */
    public String methodKey() {
        return m_methodKey;
    }

    /**
     * The allocation amount, or null when none was saved.
     */
    public Double amount() {
        return m_amount;
    }

    @Override
    public String toString() {
        return "RecordFormatter[account=" + m_accountId + ", method=" + m_methodKey + ", amount=" + m_amount + "]";
    }

    /** The amount with its currency (TradingUtil.formatAmount); an empty amount stays as is. */
    public static String formatCurrencyAmount(String currency, String amount) {
        return TradingUtil.formatAmount(amount, currency);
    }
}
