/*
 * Table column that shows a contract row either as a text description or, for rows with combo
 * legs, as an ImpactLegsView. getColumnIds lists the contract fields and legs the column depends
 * on, and createRenderer wraps each cell view in an ImpactLegsCell. On each bind, the cell chooses
 * between the inherited description path, which ends in bindDescription, and the legs view.
 */
package app.impact.table;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.impact.orders.ImpactLegsView;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.DescriptionColumn;
import atws.shared.ui.table.FieldsProvider;
import atws.shared.ui.table.StartAlignedColumn;
import atws.shared.util.BaseUIUtil;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import mktdata.RequestConstants;

import m.RecordRow;
import m.TableRow;

import utils.DescriptionFormatter;

public class ImpactLegsColumn extends StartAlignedColumn implements FieldsProvider {

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{ RequestConstants.CONTRACT_SYMBOL, RequestConstants.CONTRACT_SEC_TYPE, RequestConstants.CONTRACT_DESCRIPTION, RequestConstants.CONTRACT_EXPIRY
                                      , RequestConstants.CONTRACT_STRIKE, RequestConstants.CONTRACT_RIGHT, RequestConstants.COMBO_LEGS };
    }

    @Override
    public CellRenderer createRenderer(View view) {
        return new ImpactLegsCell(view);
    }

    public class ImpactLegsCell extends DescriptionColumn.DescriptionCellHolder {
        public ImpactLegsView legsView;

        public ImpactLegsCell(View view) {
            super(view);
            // The cell layout must contain a view with id legs that is an ImpactLegsView;
            // otherwise the cast fails.
            legsView = (ImpactLegsView) view.findViewById(R.id.legs);
        }

        @Override
        public void bind(TableRow row) {
            // Placeholder rows and rows with legs skip the base description binding. Placeholders
            // use INVISIBLE so the row keeps its space, while leg rows use GONE. The text is
            // cleared so that a reused view shows no old description.
            if (row.isPlaceholder() || row.hasLegs()) {
                getDescriptionView().setVisibility(row.hasLegs() ? View.GONE :View.INVISIBLE);
                getDescriptionView().setMaxLines(1);
                getDescriptionView().setText("");
            } else {
                getDescriptionView().setVisibility(View.VISIBLE);
                super.bind(row);
            }

            // The legs view is shown only for rows with legs, so a reused cell that last held a
            // leg row hides it again.
            BaseUIUtil.setVisible(legsView, row.hasLegs());
            if (row.hasLegs()) {
                // This cast assumes that every row with legs is a RecordRow.
                ContractRecord record = ((RecordRow) row).record();
                legsView.setLegs((Record) record);
            }
        }

        @Override
        public void bindDescription(RecordRow row) {
            TextView tv = getDescriptionView();
            String legsText = row.getDescription();
            // An empty description hides the text view completely. Any other description is passed
            // through DescriptionFormatter and then converted to display text.
            if (StringUtils.isEmpty(legsText)) {
                getDescriptionView().setVisibility(View.GONE);
                tv.setText("");
            } else {
                tv.setVisibility(View.VISIBLE);
                legsText = DescriptionFormatter.format(legsText);
                tv.setText(StringUtils.toDisplayText(legsText));
            }
        }

        /**
         * This override and the one below are empty, so calls to set the description width or text
         * change nothing in this cell.
         */
        @Override
        public void setDescriptionWidth(int maxWidth) {
        }

        @Override
        public void setDescriptionText(CharSequence description) {
        }

    }
}
