/*
 * Provides the abstract base for portfolio columns that show one option greek per position, plus
 * four nested concrete columns for delta, theta, gamma and vega. Two factory methods map a
 * GreekColumnType to the matching subclass and register it either as a live column (keys starting
 * "p.") or a previous column ("pp."). All four subclasses share one column id and the single cell
 * renderer built here; each supplies only its position getter, its record getter and the
 * market-data field it requests. The title is the first title string passed up through the
 * constructor.
 */
package app.columns;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.CellTextStyler;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.GreekColumn;
import atws.shared.ui.table.RowStyles;
import atws.shared.util.BaseUIUtil;

import control.Record;
import mktdata.RequestConstants;
import m.TableRow;
import portfolio.Position;
import res.IntegerIds;
import res.ResourceIds2;
import res.StringIds;
import resources.StringResources;

public abstract class GreekValueColumn extends PortfolioColumn {

    /**
     * Every greek subclass passes this same id, so the four variants are told apart by preference
     * key and title rather than by column id.
     */
    public static final int columnId = StringResources.getInteger(IntegerIds.greekColumn);


    /**
     * Set from the first title string in the constructor and returned unchanged by getTitle.
     */
    public String title;

    public GreekValueColumn(String prefsKey, String... titleIds) {
        super(prefsKey, columnId, ResourceIds2.narrowColumnWidth, titleIds);
        // titleIds must hold at least one entry; an empty varargs array makes this index throw
        // ArrayIndexOutOfBoundsException. Each nested subclass passes exactly one localized name.
        title = titleIds[0];
    }

    /**
     * Example: DELTA registers a DeltaColumn keyed "p.delta" and returns its definition. The
     * switch has no default, so a type outside the four cases returns null and registers nothing,
     * and a null type throws NullPointerException at the switch.
     */
    public static ColumnDefinition createLiveGreekColumn(GreekColumn.GreekColumnType type){
        ColumnDefinition columnDefinition = null;
        switch (type){
            case DELTA:
                columnDefinition = register(new DeltaColumn("p.delta"));
                break;
            case THETA:
                columnDefinition = register(new ThetaColumn("p.theta"));
                break;
            case GAMMA:
                columnDefinition = register(new GammaColumn("p.gamma"));
                break;
            case VEGA:
                columnDefinition = register(new VegaColumn("p.vega"));
                break;
        }
        return columnDefinition;
    }

    /**
     * Mirrors createLiveGreekColumn but registers through registerPrevious with "pp." keys; for
     * example VEGA yields a VegaColumn keyed "pp.vega". Unmatched types likewise return null.
     */
    public static ColumnDefinition createPrevGreekColumn(GreekColumn.GreekColumnType type) {
        ColumnDefinition columnDefinition = null;
        switch (type){
            case DELTA:
                columnDefinition = registerPrevious(new DeltaColumn("pp.delta"));
                break;
            case THETA:
                columnDefinition = registerPrevious(new ThetaColumn("pp.theta"));
                break;
            case GAMMA:
                columnDefinition = registerPrevious(new GammaColumn("pp.gamma"));
                break;
            case VEGA:
                columnDefinition = registerPrevious(new VegaColumn("pp.vega"));
                break;
        }
        return columnDefinition;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public CellView buildCellView(View parent) {
        // One renderer serves all four subclasses; its text comes from getDisplayValue, which
        // dispatches to the subclass's getRecordValue or getPortfolioValue.
        return new CellView(parent, getCellViewId(), getLayoutId()) {
            @Override
            public void update(TableRow row) {
                TextView value = getTextView();
                // Styles the text view from the row style and the current text before the base
                // renderer updates it.
                CellTextStyler.apply(RowStyles.forRow(row), value, getCellText(row));
                super.update(row);
            }

            @Override
            public String getCellText(Position position) {
                String greek = getDisplayValue(position);
                // The same "GREEK_COLUMN" tag is used for every greek, so the tag alone does not
                // tell which greek the cell shows.
                BaseUIUtil.setAccessibilityValue(parent, greek, "GREEK_COLUMN" );
                return greek;
            }
        };
    } // buildCellView

    /**
     * Reads delta from the position, or from its Record when the position is record-based, and
     * requests the DELTA market-data field.
     */
    public static class DeltaColumn extends GreekValueColumn {
        public DeltaColumn(String prefsKey) {
            super(prefsKey, StringResources.getString(StringIds.delta));
        }

        @Override
        public String getPortfolioValue(Position position) {
            return position.getDelta();
        }

        @Override
        public Integer[] getColumnIds() {
            return new Integer[]{RequestConstants.DELTA};
        }

        @Override
        public String getRecordValue(Record r) {
            return r.getDelta();
        }
    } // DeltaColumn

    /**
     * Follows the DeltaColumn pattern for gamma, reading getGamma and requesting the GAMMA field.
     */
    public static class GammaColumn extends GreekValueColumn {

        public GammaColumn(String prefsKey) {
            super(prefsKey, StringResources.getString(StringIds.gamma));
        }

        @Override
        public String getPortfolioValue(Position position) {
            return position.getGamma();
        }

        @Override
        public Integer[] getColumnIds() {
            return new Integer[]{RequestConstants.GAMMA};
        }

        @Override
        public String getRecordValue(Record r) {
            return r.getGamma();
        }
    }

    /**
     * Follows the DeltaColumn pattern for theta, reading getTheta and requesting the THETA field.
     */
    public static class ThetaColumn extends GreekValueColumn {

        public ThetaColumn(String prefsKey) {
            super(prefsKey, StringResources.getString(StringIds.theta));
        }

        @Override
        public String getPortfolioValue(Position position) {
            return position.getTheta();
        }

        @Override
        public Integer[] getColumnIds() {
            return new Integer[]{RequestConstants.THETA};
        }

        @Override
        public String getRecordValue(Record r) {
            return r.getTheta();
        }
    }

    /**
     * Follows the DeltaColumn pattern for vega, reading getVega and requesting the VEGA field.
     */
    public static class VegaColumn extends GreekValueColumn {

        public VegaColumn(String prefsKey) {
            super(prefsKey, StringResources.getString(StringIds.vega));
        }

        @Override
        public String getPortfolioValue(Position position) {
            return position.getVega();
        }

        @Override
        public Integer[] getColumnIds() {
            return new Integer[]{RequestConstants.VEGA};
        }

        @Override
        public String getRecordValue(Record r) {
            return r.getVega();
        }
    }

}
