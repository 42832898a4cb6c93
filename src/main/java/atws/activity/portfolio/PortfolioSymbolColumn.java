/*
 * Abstract instrument column for portfolio tables. The header title defaults to the localized
 * INSTRUMENT string. The nested holder writes a PortfolioItem's display name into the symbol text
 * view and gives subclasses a hook once a position is bound. The cell value is the symbol of a
 * PortfolioRowWithData, and the row action is labelled as contract details.
 */
package atws.activity.portfolio;

import android.view.Gravity;
import android.view.View;

import app.portfolio.rows.PortfolioRowWithData;

import atws.app.R;
import atws.shared.ui.table.TextCellHolder;

import portfolio.PortfolioItem;

import resources.StringResources;

import m.TableRow;

import utils.Logger2;

/**
 * Symbol column for portfolio tables.
 */
public abstract class PortfolioSymbolColumn extends atws.shared.ui.table.ColumnDefinition {

    public PortfolioSymbolColumn(String id, int symbolWidth, int symbolGravity, int gravityA) {
        this(id, symbolWidth, symbolGravity, gravityA, StringResources.getString(R.string.INSTRUMENT) );
    }

    public PortfolioSymbolColumn(String id, int symbolWidth, int symbolGravity, int gravityA, String title) {
        // The column's own gravity is fixed to START. gravityA sets the cell alignment and
        // symbolGravity the symbol alignment.
        super(id, symbolWidth, Gravity.START, R.id.COLUMN_0, new String[]{ title });
        setAlignment(gravityA);
        setTextViewId(R.id.SYMBOL);
        setSymbolAlignment(symbolGravity);
    }

    @Override
    public String getActionLabel() {
        return StringResources.getString(R.string.CONTRACT_DETAILS);
    }

    public static class PortfolioSymbolCellHolder extends TextCellHolder {

        public PortfolioSymbolCellHolder(View v) {
            super(v);
        }

        @Override
        public final void bind(TableRow row) {
            // Rows that are not PortfolioItem are skipped, so a recycled holder keeps whatever
            // text it showed before.
            if (!(row instanceof PortfolioItem)) {
                return;
            }
            PortfolioItem rowData = (PortfolioItem) row;
            // A row without a position only logs a warning; text, color and the onPositionBound
            // hook are all skipped.
            if (rowData.getPosition() != null) {
                setText(getDisplayText(rowData));
                setTextColor(getDefaultTextColor());
                onPositionBound(rowData);
            } else {
                Logger2.warning("no position for row: " + row);
            }
        }

        @Override
        public String getValueText(TableRow row) {
            // Returns null for rows that are not PortfolioItem.
            return row instanceof PortfolioItem ? ((PortfolioItem) row).getDisplayName() : null;
        }

        /**
         * Override point for the shown text; the default is the display name, the same value
         * getValueText returns.
         */
        public CharSequence getDisplayText(PortfolioItem rowData) {
            return rowData.getDisplayName();
        }

        /**
         * Hook called after the text and default color are set, only for rows that have a
         * position.
         */
        public void onPositionBound(PortfolioItem rowData) {
        }
    }

    @Override
    public Object getCellValue(TableRow row) {
        // Returns null for any row that is not a PortfolioRowWithData.
        if (!(row instanceof PortfolioRowWithData)) {
            return null;
        }
        return ((PortfolioRowWithData) row).getSymbol();
    }
}
