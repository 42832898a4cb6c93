package cashrow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.TableRowHolder;

import m.TableRow;

/**
 * The holder of a portfolio's cash row: its label ("Cash", in the screen's language) and its cells.
 */
public class CashRowHolder extends TableRowHolder {
    private final TextView m_label;
    private final String m_cash;

    public CashRowHolder(Activity activity, View itemView) {
        super(itemView);
        m_label = itemView.findViewById(R.id.cash_row_label);
        m_cash = activity.getString(R.string.CASH);
    }

    @Override
    public void bind(TableRow row) {
        m_label.setText(m_cash);
        super.bind(row);
    }
}
