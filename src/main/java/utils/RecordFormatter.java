package utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Colors of order and trade rows.
 */
public final class RecordFormatter {
    public static final int BUY_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    public static final int SELL_COLOR = Color.rgb(0xE5, 0x39, 0x35);

    private RecordFormatter() {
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
        return context != null ? context.getResources().getColor(android.R.color.primary_text_light, null) : Color.BLACK;
    }
}
