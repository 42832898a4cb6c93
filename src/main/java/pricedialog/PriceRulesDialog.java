package pricedialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.PriceEntryBase;

import control.FormattedNumber;
import control.PriceFormatter;
import control.Record;

/**
 * Picks a price of an order field from the prices around the field's price (midPrice), two price steps (stepPrice)
 * below and above; the price picked goes to the field. Only offered when the field takes prices (editable).
 */
public class PriceRulesDialog extends Dialog {
    private static final int STEPS = 2;

    public PriceRulesDialog(Activity activity, PriceFormatter rules, FormattedNumber midPrice, FormattedNumber stepPrice,
            FormattedNumber fields, PriceEntryBase field, Record record, View contentView, View anchor, boolean editable,
            OrderEntryDataHolder dataHolder, boolean hadInput) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        double step = stepPrice.value();
        for (int i = STEPS; i >= -STEPS; i--) {
            FormattedNumber price = rules.format(midPrice.value() + i * step);
            if (price == null) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setText(price.toString());
            row.setPadding(32, 24, 32, 24);
            row.setEnabled(editable);
            row.setOnClickListener(v -> {
                field.applyValue(price.value());
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
