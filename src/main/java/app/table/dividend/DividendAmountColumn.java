/*
 * Table column that shows a dividend amount, with the currency code as a prefix in caption style.
 * The constructor sets the column key, header title and both layouts. createRenderer builds a
 * DividendAmountCell, which takes its text from DividendRow in getDisplayText and can widen its
 * FixedColumnTextView.
 */
package app.table.dividend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ExtraWidthHolder;
import atws.shared.ui.table.FixedColumnCellHolder;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.TableColumn;

import l8.StringUtils;

import resources.StringResources;

import m.TableRow;

public final class DividendAmountColumn extends TableColumn {

    public DividendAmountColumn() {
        super(
                "idh.da",
                0x21,
                Gravity.START | Gravity.LEFT,
                R.id.COLUMN_2,
                new String[]{StringResources.getString(R.string.DIVIDEND_AMOUNT)});
        setLayoutId(R.layout.impact_dividend_cell);
        setHeaderLayout(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public void bindTextView(TextView view) {
        // A null header view is skipped; otherwise it gets the column title and alignment.
        if (view !=null ) {
            view.setText(getTitle());
            view.setGravity(getAlignment());
        }
    }

    @Override
    public Integer[] getColumnIds() {
        // Returns an empty array, so this column lists no field IDs.
        return new Integer[0];
    }

    @Override
    public CellRenderer createRenderer(View view) {
        // getWidth is passed in as the cell's minimum width.
        return new DividendAmountCell(view, getWidth());
    }

    public static final class DividendAmountCell extends FixedColumnCellHolder implements ExtraWidthHolder {

        public DividendAmountCell(View view, int minWidth) {
            super(view, R.id.TEXT, minWidth);
        }

        @Override
        public String getValueText(TableRow row) {
           // Returns null for every row; the cell's text is built in getDisplayText.
           return null;
        }

        @Override
        public void setExtraWidth(int newWidth) {
            TextView tv = getTextView();
            // Only a FixedColumnTextView accepts extra width; other TextViews are left unchanged.
            if (tv instanceof FixedColumnTextView) {
                FixedColumnTextView fv = (FixedColumnTextView) tv;
                fv.extraWidth(newWidth);
            }
        }

        @Override
        public CharSequence getDisplayText(TableRow row) {
            CharSequence t = null;
            // Rows that are not a DividendRow produce null text.
            if (row instanceof DividendRow) {
                DividendRow divRow = (DividendRow) row;
                // With currency USD and amount 1.25, the text is "USD 1.25" and the caption span
                // covers positions 0 to 3. If the currency is null, the text begins with a space
                // and the span has length 0.
                if (divRow.hasCurrency()) {
                    // the currency prefix is shown in caption style
                    t = new SpannableString(StringUtils.nullToEmpty(divRow.getCurrency()) + " " + StringUtils.nullToEmpty(divRow.getAmount()));
                    ((SpannableString) t).setSpan(new TextAppearanceSpan(getContext(), R.style.CaptionTextAppearance), 0, divRow.getCurrency()!=null ? divRow.getCurrency().length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Without a currency, the plain amount is shown as it is, and it may be null.
                    t = divRow.getAmount();
                }
            }
            return t;
        }
    }

}
