package utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.recurringinvestment.RecurringInvestment;

import java.util.Locale;

import l8.StringUtils;

/**
 * Texts of a recurring investment row: its status, its description and its frequency.
 */
public final class InvestmentUtils {
    private InvestmentUtils() {
    }

    /** A plan with a next date is active, one without has ended; the plan shows no status icon. */
    public static void showStatus(TextView statusView, ImageView statusIcon, boolean active) {
        if (statusView != null) {
            statusView.setText(active ? R.string.RECURRING_ACTIVE : R.string.RECURRING_ENDED);
            statusView.setBackgroundResource(active ? R.drawable.impact_bubble_positive : R.drawable.impact_bubble_neutral);
        }
        if (statusIcon != null) {
            statusIcon.setVisibility(View.GONE);
        }
    }

    /** The contract invested in, and on a second line the account the plan invests from. */
    public static CharSequence buildDescription(RecurringInvestment investment, CharSequence symbolDescription) {
        String account = investment.getAccountId();
        return StringUtils.isEmpty(account) ? symbolDescription : TextUtils.concat(symbolDescription, "\n", account);
    }

    /** "MONTHLY" or "bi_weekly" as "Monthly", "Bi weekly"; "" for none. */
    public static String formatFrequency(String frequency) {
        if (StringUtils.isEmpty(frequency)) {
            return "";
        }
        String words = frequency.trim().replace('_', ' ').toLowerCase(Locale.US);
        return words.substring(0, 1).toUpperCase(Locale.US) + words.substring(1);
    }
}
