/*
 * Defines a start-aligned contract-table column whose header is its own id. It asks only for the
 * symbol market-data field and shows each record's symbol.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import control.ContractRecord;

import mktdata.RequestConstants;

import res.ResourceIds2;

/**
 * A start-aligned text column of a contract table, keyed by its id; its cell shows the contract's
 * symbol.
 */
public class BaseColumn extends TableColumn {

    public BaseColumn(String id, int width) {
        // The id is passed again as the one header text, so the header reads the same as the
        // column key.
        super(id, width, Gravity.START, ResourceIds2.cell_label, new String[]{id});
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.SYMBOL};
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record.symbol();
    }

    @Override
    public CellRenderer createRenderer(View tableView) {
        return new RendererColumn(tableView, getCellViewId(), getAlignment()) {
            @Override
            public String formatCell(ContractRecord record) {
                // Going through getCellText means a subclass that overrides it changes the
                // rendered cell text too.
                return getCellText(record);
            }
        };
    }
}
