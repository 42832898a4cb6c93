package atws.impact.options;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import control.ContractRecord;
import control.Record;

import java.math.BigDecimal;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The price the underlying must reach for a bought option to break even at expiry: the strike plus
 * the ask for a call, the strike minus the ask for a put. Empty while strike, right or ask is unknown.
 */
public class OptionBreakEvenColumn extends RecordFieldColumn {
    public OptionBreakEvenColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.ASK, StringResources.getString(R.string.TL_BREAK_EVEN));
    }

    @Override
    public String getCellText(ContractRecord record) {
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        String right = r.getRight();
        if (right == null || right.isEmpty()) {
            return null;
        }
        try {
            BigDecimal strike = new BigDecimal(r.strike());
            BigDecimal premium = new BigDecimal(r.ask());
            boolean call = Character.toUpperCase(right.charAt(0)) == 'C';
            return (call ? strike.add(premium) : strike.subtract(premium)).toPlainString();
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
