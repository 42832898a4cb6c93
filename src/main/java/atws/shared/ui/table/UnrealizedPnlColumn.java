/*
 * Defines a centred column with its own cell layout that shows a record's unrealized P&L text next
 * to a secondary view. Formatting a cell refreshes the record. Both views are shown only when the
 * record allows it and the value is non-empty and has no "e:" prefix. Placeholder rows hide both
 * views without the parent binding. The minimum width is measured from the value text, and
 * tooltips and flashing are disabled.
 */
package atws.shared.ui.table;

import android.view.Gravity;
import android.view.View;

import atws.app.R;

import atws.shared.util.BaseUIUtil;

import control.ContractRecord;
import control.Record;

import m.RecordRow;
import m.TableRow;

import mktdata.RequestConstants;

import res.ResourceIds2;

import l8.StringUtils;

public class UnrealizedPnlColumn extends TableColumn {
    public UnrealizedPnlColumn() {
        // Passes Integer.MAX_VALUE as the first argument, with no alias and a header made of a
        // single empty string.
        super(Integer.MAX_VALUE, Gravity.CENTER_HORIZONTAL, ResourceIds2.unrealized_pnl_text, new String[]{""});
        setLayoutId(R.layout.tl_unrealized_pnl_cell);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.UNREALIZED_PNL};
    }

    @Override
    public CellRenderer createRenderer(final View view) {
        // Looked up once per renderer. The layout must contain this view, because formatCell and
        // bind call setVisibility on it without a null check.
        final View secondaryView = view.findViewById(ResourceIds2.unrealized_pnl_secondary);
        return new RendererColumn(view, ResourceIds2.unrealized_pnl_text, getAlignment()) {
            @Override
            public boolean supportsTooltip() {
                return false;
            }

            @Override
            public String formatCell(ContractRecord r) {
                String pnl = ((Record) r).getUnrealizedPnl();
                // The automation id goes on the text view found by id, not on the whole cell view.
                BaseUIUtil.setAutomationId(view.findViewById(ResourceIds2.unrealized_pnl_text), pnl, "UNRLZ_PNL");
                // refresh runs after pnl has been read but before the visibility check and
                // applyRecord.
                r.refresh();
                // values prefixed with "e:" are not shown
                boolean isshow = ((Record) r).showsUnrealizedPnl() && StringUtils.isNotEmpty(pnl) && !pnl.startsWith("e:");
                // For example, "e:1" or an empty value hides both views (GONE), while "125.40" on
                // a record that shows unrealized P&L makes them VISIBLE.
                int show = isshow ? View.VISIBLE : View.GONE;
                getTextView().setVisibility(show);
                secondaryView.setVisibility(show);
                applyRecord((Record) r);
                return pnl;
            }

            @Override
            public void bind(TableRow row) {
                // For placeholder rows the parent binding is skipped, and the two views are only
                // hidden.
                if (row.isPlaceholder()) {
                    getTextView().setVisibility(View.GONE);
                    secondaryView.setVisibility(View.GONE);
                } else {
                    super.bind(row);
                }
            }

            @Override
            public int getMinimumWidth(TableRow row) {
                // The record side has no format info (prices format by digits): the value text is measured.
                return BaseUIUtil.measureWidth(getCellValue(row), getWidthPadding());
            }

            @Override
            public boolean accepts(RecordRow parent) {
                // Accepts every RecordRow parent without inspecting it.
                return true;
            }

            @Override
            public boolean supportsFlash() {
                return false;
            }
        };
    }
}
