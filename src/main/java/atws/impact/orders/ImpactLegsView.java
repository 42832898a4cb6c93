package atws.impact.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import control.Record;
import control.TransactionType;
import l8.StringUtils;

/**
 * Shows the legs of a combination contract, one row per leg (with the order side when an order is
 * entered for it).
 */
public class ImpactLegsView extends LinearLayout {

    public ImpactLegsView(Context context) {
        this(context, null);
    }

    public ImpactLegsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the legs of the record.
     */
    public void setLegs(Record record) {
        updateLegs(record, null);
    }

    /**
     * Shows the legs of the record for an order on the given side (null: no order).
     */
    public void updateLegs(Record record, TransactionType side) {
        removeAllViews();
        List<Record> legs = record != null ? record.legs() : null;
        if (legs == null) {
            return;
        }
        for (int i = 0; i < legs.size(); i++) {
            // the leg's signed ratio (negative: sold) and its contract
            String leg = String.format("%+d %s", record.parsedConidEx().legs().get(i).ratio(), StringUtils.notNull(legs.get(i).description()));
            TextView row = new TextView(getContext());
            row.setText(side != null ? side + " " + leg : leg);
            addView(row);
        }
    }
}
