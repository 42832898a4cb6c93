/*
 * Renders each holding as one text cell: its description, or its symbol when the description is
 * empty, then its market value when one is present.
 */
package carbon;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

/**
 * The whole row of a carbon offset holding: its description and its value.
 */
public class CarbonOffsetRow extends RecordFieldColumn {
    public CarbonOffsetRow() {
        super("co.row", TableColumn.defaultWidth, Gravity.START, RequestConstants.MARKET_VALUE, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        // Only Record exposes description, symbol and market value, so any other record, or null,
        // yields a null cell text.
        if (!(record instanceof Record)) {
            return null;
        }
        Record r = (Record) record;
        // E.g. description "" and symbol "XYZ" with market value "150.00" gives "XYZ 150.00"; an
        // empty value gives just "XYZ".
        String name = StringUtils.isEmpty(r.description()) ? r.symbol() : r.description();
        return StringUtils.isEmpty(r.marketValue()) ? name : name + " " + r.marketValue();
    }
}
