/*
 * Defines a table column for the search column id whose cells show the contract row's identity
 * value. createRenderer decides, once for each cell view, whether values are shown, using
 * forceVisible or the persisted ext-pos visibility setting, and the holder keeps that flag.
 * bindRow sets the text view's visibility from the flag before the base binding runs. bindContract
 * shows the identity value as display text only when it is non-empty and the flag is set, and
 * otherwise hides and clears the view.
 */
package atws.activity.selectcontract;

import android.view.View;
import android.widget.TextView;

import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.BaseCellRenderer;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnIdsProvider;
import atws.shared.ui.table.StartAlignedColumn;
import atws.shared.util.BaseUIUtil;

import model.ContractRow;
import m.TableRow;

import mktdata.RequestConstants;

import l8.StringUtils;

public class SearchResultColumn extends StartAlignedColumn implements ColumnIdsProvider {

    /**
     * When true, values show whatever the persisted setting says.
     */
    public final boolean forceVisible;

    public SearchResultColumn() {
        this(false);
    }


    public SearchResultColumn(boolean forceVisible) {
        this.forceVisible = forceVisible;
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.SEARCH_COLUMN_ID};
    }

    @Override
    public CellRenderer createRenderer(View view) {
        // The setting is read when the renderer is created, so a later change affects only
        // renderers created after it.
        return new ExtPosCellViewHolder(view, forceVisible || PersistentSettings2.registry.isExtPosVisible());
    }

    public static class ExtPosCellViewHolder extends BaseCellRenderer.BaseCellHolder {

        public final boolean showValue;

        public ExtPosCellViewHolder(View row, boolean showValue) {
            super(row);
            this.showValue = showValue;
        }

        @Override
        public void bindRow(TableRow tableRow) {
            BaseUIUtil.setVisible(getTextView(), showValue);
            super.bindRow(tableRow);
        }

        /**
         * Overridden to do nothing, so no empty-state text is shown by this holder.
         */
        @Override
        public void setEmptyText(CharSequence text) {
        }

        @Override
        public void setEmptyIndex(int index) {
        }

        @Override
        public void bindContract(ContractRow row) {
            final TextView tv = getTextView();
            String text = row.getIdentity().getValue();

            // Both conditions must hold; an empty identity value hides the view even when
            // showValue is true.
            if (!StringUtils.isEmpty(text) && showValue) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(StringUtils.toDisplayText(text));
            } else {
                tv.setVisibility(View.GONE);
                // Cleared as well as hidden, so a recycled cell does not keep an earlier
                // contract's text.
                tv.setText("");
            }
        }
    }
}
