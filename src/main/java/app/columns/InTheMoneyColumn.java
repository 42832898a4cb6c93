/*
 * Defines the portfolio column showing whether a position is in the money, formatting the raw
 * value through BaseUIUtil.formatInTheMoney for both record-based and other positions. Unlike the
 * plainer columns, its renderer also sets a background highlight. Rows whose text is non-empty get
 * the theme's in-the-money colour, and all others get 0. The colour is resolved once per renderer
 * from the context of the parent's text view.
 */
package app.columns;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellTextStyler;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowStyles;
import atws.shared.util.BaseUIUtil;

import control.Record;
import mktdata.RequestConstants;
import m.TableRow;
import portfolio.Position;
import res.ColorIds;
import res.IntegerIds;
import res.ResourceIds2;
import res.StringIds;
import resources.StringResources;
import l8.StringUtils;

public class InTheMoneyColumn extends PortfolioColumn {

    public static final int liveColumnId = StringResources.getInteger(IntegerIds.optionColumn);
    public static final int prevColumnId = StringResources.getInteger(IntegerIds.prevOptionColumn);

    public InTheMoneyColumn(String prefsKey, int columnId) {
        super(prefsKey, columnId, ResourceIds2.priceColumnWidth, StringResources.getString(StringIds.inTheMoneyHeader));
    }

    public static ColumnDefinition createLiveColumn() {
        return ColumnDefinition.register(new InTheMoneyColumn("p.in.the.money", liveColumnId));
    }

    public static ColumnDefinition createPrevColumn() {
        return ColumnDefinition.registerPrevious(new InTheMoneyColumn("pp.in.the.money", prevColumnId));
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.inTheMoneyTitle);
    }

    @Override
    public CellView buildCellView(View parent) {
        // The parent must already contain a TextView with getCellViewId(), since its context is
        // read on the next line. The anonymous renderer captures this view and styles it in
        // update.
        TextView value = (TextView) parent.findViewById(getCellViewId());
        // Resolved once here rather than on each update, so every row this renderer draws uses the
        // same colour.
        final int inTheMoneyColor = BaseUIUtil.getColorFromAttr(value.getContext(), ColorIds.inTheMoneyColor);

        return new CellView(parent, getCellViewId(), getLayoutId()) {

            @Override
            public String getCellText(Position position) {
                String itm = getDisplayValue(position);
                // Each call overwrites the parent's accessibility value under the
                // "IN_THE_MONEY_COLUMN" tag.
                BaseUIUtil.setAccessibilityValue(parent, itm, "IN_THE_MONEY_COLUMN" );
                return itm;
            }

            @Override
            public void update(TableRow row) {
                CellTextStyler.apply(RowStyles.forRow(row), value, getCellText(row));
                super.update(row);

                // Both branches set a colour, so whatever highlight an earlier update left on the
                // view is always replaced.
                Position position = getPosition(row);
                // Header rows and non-portfolio rows give a null position and take the 0 branch.
                // Calling getCellText here runs getDisplayValue again and refreshes the
                // accessibility value a second time in the same update.
                if (position != null && StringUtils.isNotEmpty(getCellText(position))){
                    setHighlightColor(inTheMoneyColor);
                } else {
                    setHighlightColor(0);
                }
            }
        } ;
    }

    @Override
    public String getPortfolioValue(Position position) {
        // The record path below applies the same formatting, so both kinds of position produce the
        // same text for the same raw value.
        return BaseUIUtil.formatInTheMoney(position.getInTheMoney());
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.IN_THE_MONEY};
    }

    @Override
    public String getRecordValue(Record r) {
        return BaseUIUtil.formatInTheMoney(r.getInTheMoney());
    }
}
