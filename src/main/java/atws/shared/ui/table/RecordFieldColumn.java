package atws.shared.ui.table;

import android.view.View;

import control.ContractRecord;
import control.Record;

import res.ResourceIds2;

/**
 * A column whose cell shows one market-data field (mktdata.RequestConstants) of the row's record;
 * the columns of the layout catalogue (layout/TableLayouts) that show a plain field build on it.
 */
public class RecordFieldColumn extends TableColumn {
    private final int m_field;

    public RecordFieldColumn(String id, int width, int alignment, int field, String header) {
        super(id, width, alignment, ResourceIds2.cell_value, new String[]{header});
        m_field = field;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{m_field};
    }

    @Override
    public String getCellText(ContractRecord record) {
        return record instanceof Record ? ((Record) record).field(m_field) : null;
    }

    @Override
    public CellRenderer createRenderer(View tableView) {
        return new RendererColumn(tableView, getCellViewId(), getAlignment()) {
            @Override
            public String formatCell(ContractRecord record) {
                return getCellText(record);
            }
        };
    }
}
