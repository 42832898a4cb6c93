package atws.shared.ui;

import android.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import account.FundsOnHold;

import atws.shared.util.EventTracker;

/**
 * The warning icon next to funds on hold: a tap explains the amount held (under the FAQ title)
 * and is recorded with the screen it came from.
 */
public final class FundsOnHoldWarning {

    private FundsOnHoldWarning() {
    }

    public static void bind(FundsOnHold funds, View container, ImageView warning, String source, int faqTitleId) {
        if (warning == null) {
            return;
        }
        warning.setVisibility(funds == null ? View.GONE : View.VISIBLE);
        if (funds == null) {
            warning.setOnClickListener(null);
            return;
        }
        warning.setOnClickListener(v -> {
            EventTracker.track("funds_on_hold_info", source);
            String amount = funds.amount() == null ? "" : funds.amount();
            String currency = funds.currency() == null ? "" : " " + funds.currency();
            new AlertDialog.Builder(v.getContext())
                    .setTitle(faqTitleId)
                    .setMessage(amount + currency)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        });
    }
}
