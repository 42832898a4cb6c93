/*
 * Defines a right-aligned column that shows a record's last NBBO value in its own cell layout,
 * using a clickable text renderer. The column has no group and cannot be sorted. The renderer
 * takes its raw value from getCellText and adds an automation id to each formatted result.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.shared.util.BaseUIUtil;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

public class LastNbboColumn extends TableColumn {
    public LastNbboColumn(int width) {
        super("q.lst.nbbo.ec", width, Gravity.RIGHT, ResourceIds2.cell_value, new String[]{StringResources.getString(StringIds.last_nbbo_header)});
    }

    public static ColumnDefinition create() {
        // Passes null as the group, whereas the other columns here use PRIMARY or SECONDARY.
        return ColumnDefinition.withGroup(new LastNbboColumn(TableColumn.defaultWidth), null);
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.last_nbbo_title);
    }

    @Override
    public Integer[] getColumnIds() {
        // All three ids are requested for this column, although getCellText reads only the last
        // NBBO value.
        return new Integer[] {RequestConstants.LAST_NBBO, RequestConstants.LAST_NBBO_ATTRIBUTES, RequestConstants.NBBO_EXCHANGE};
    }

    @Override
    public String getCellText(ContractRecord r) {
        return ((Record) r).getLastNbbo();
    }

    @Override
    public int getLayoutId() {
        // Replaces the inherited layout with a dedicated one, which must contain a view with the
        // cell view id the renderer uses.
        return LayoutIds.last_nbbo_layout;
    }

    @Override
    public CellRenderer createRenderer(View topView) {
        int textViewId = getCellViewId();
        return new ClickableTextColumn(topView, textViewId, getAlignment()) {
            @Override
            public String formatCell(ContractRecord r) {
                String value = super.formatCell(r);
                BaseUIUtil.setAutomationId(topView, value, "LAST_NBBO_COLUMN");
                return value;
            }

            @Override
            public String getRawValue(ContractRecord r) {
                // getRawValue supplies the text to ClickableTextColumn; formatCell above keeps the
                // parent's result and only sets the automation id.
                return LastNbboColumn.this.getCellText(r);
            }
        };
    }
}
