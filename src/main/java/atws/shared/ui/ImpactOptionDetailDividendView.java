/*
 * Builds three stacked text lines in code and fills them from a market data record's dividend
 * fields. Only the dividend amount decides whether the whole view is shown; a missing date or
 * yield just prints a dash.
 */
package atws.shared.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import control.Record;

import mktdata.RequestConstants;

/**
 * The dividend of the option's underlying from the market data record: amount, date and yield.
 * It hides itself when the record has no dividend.
 */
public class ImpactOptionDetailDividendView extends LinearLayout {
    private final TextView m_amount;
    private final TextView m_date;
    private final TextView m_yield;

    public ImpactOptionDetailDividendView(Context context) {
        this(context, null);
    }

    public ImpactOptionDetailDividendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        m_amount = new TextView(context);
        m_date = new TextView(context);
        m_yield = new TextView(context);
        addView(m_amount);
        addView(m_date);
        addView(m_yield);
    }

    public void updateFromRecord(Record record) {
        String amount = record == null ? null : record.field(RequestConstants.DIVIDEND_AMOUNT);
        // A null record, or a missing or empty amount, hides the view. The date and yield lines
        // keep their old text, since they are not cleared here.
        if (amount == null || amount.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        m_amount.setText("Dividend: " + amount);
        m_date.setText("Date: " + nonEmpty(record.field(RequestConstants.DIVIDEND_DATE)));
        m_yield.setText("Yield: " + nonEmpty(record.field(RequestConstants.DIVIDEND_YIELD)));
    }

    /**
     * Null and empty both become "-", so the line reads "Date: -" rather than "Date: ".
     */
    private static String nonEmpty(String s) {
        return s == null || s.isEmpty() ? "-" : s;
    }
}
