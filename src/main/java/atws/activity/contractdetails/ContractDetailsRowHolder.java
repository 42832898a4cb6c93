/*
 * Builds the labelled, privacy-masked value rows of a position on the contract details page and
 * fills them from a Record, on top of the quantity label and color palette inherited from
 * PositionViewHolder and ContractTitleStyler. The constructor creates each row through an
 * overridable create factory. bind reads the record's strings and hands them to bindRow. bindRow
 * passes each string through an overridable decorate hook, picks text and background colors, and
 * writes them into the rows. Subclasses change layout ids, labels or formatting by overriding the
 * factories, hooks and color methods.
 */
package atws.activity.contractdetails;

import android.view.View;

import atws.app.R;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.SortKeyBinder;
import atws.shared.ui.table.SortKeyProvider;

import app.bridge.LoginClient;

import control.AppController;
import control.Record;

import palette.Colors;

import privacy.LabeledPrivacyField;
import privacy.PrivacyField;

import l8.StringUtils;

/**
 * Row reuse holder for positions data on contract details page
 */
public abstract class ContractDetailsRowHolder extends PositionViewHolder {

    public final LabeledPrivacyField mktValueRow;
    public final LabeledPrivacyField avgPxRow, costBasisRow, unrealizedPnlRow;
    /**
     * Stays null when daily P&L is unsupported or the layout lacks the label view, so every reader
     * must check for null.
     */
    public LabeledPrivacyField dailyPnlRow;
    public PrivacyField realizedPnlMask;

    public ContractDetailsRowHolder(final View itemView) {
        super(itemView);
        mktValueRow = createMktValueRow(itemView);
        avgPxRow = createAvgPxRow(itemView);
        costBasisRow = createCostBasisRow(itemView);

        // Both conditions must hold: the login must report daily P&L support and the item view
        // must contain the view named by getDailyPnlLabelRes; otherwise no daily row exists.
        if (LoginClient.getInstance2().isDailyPnlSupported() && itemView.findViewById(getDailyPnlLabelRes()) != null) {
            dailyPnlRow = createDailyPnlRow(itemView);
        }

        unrealizedPnlRow = createUnrealizedPnlRow(itemView);
        realizedPnlMask = createRealizedPnlRow(itemView);
    }

    /**
     * When false, bindRow uses Colors.DEFAULT_BACKGROUND behind the market value, daily,
     * unrealized and realized rows instead of the position-based background.
     */
    public boolean usesPositionColors() {
        return true;
    }

    public int getDailyPnlLabelRes() {
        return R.id.daily_pnl;
    }

    public LabeledPrivacyField createAvgPxRow(View container) {
        return new LabeledPrivacyField(container, R.id.avg_px, R.string.AVG_PX_LABEL_LONG, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField createCostBasisRow(View container) {
        return new LabeledPrivacyField(container, R.id.cst_bas, R.string.CST_BAS_LABEL_SHORT, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField createMktValueRow(View container) {
        return new LabeledPrivacyField(container, R.id.mkt_val, R.string.MKT_VALUE, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField createDailyPnlRow(View container) {
        return new LabeledPrivacyField(container, R.id.daily_pnl, R.string.PnL, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField createRealizedPnlRow(View container) {
        return new LabeledPrivacyField(container, R.id.rrl_pnl, R.string.RL_PNL_LABEL_LONG, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField createUnrealizedPnlRow(View container) {
        return new LabeledPrivacyField(container, R.id.unrl_pnl, R.string.UNRL_PNL_LABEL_LONG, PrivacyDisplayMode.HIDE, "-");
    }

    public LabeledPrivacyField getAvgPxRow() {
        return avgPxRow;
    }

    public LabeledPrivacyField getCostBasisRow() {
        return costBasisRow;
    }

    public LabeledPrivacyField getUnrealizedPnlRow() {
        return unrealizedPnlRow;
    }

    public LabeledPrivacyField getDailyPnlRow() {
        return dailyPnlRow;
    }

    public PrivacyField getRealizedPnlMask() {
        return realizedPnlMask;
    }

    public LabeledPrivacyField getMktValueRow() {
        return mktValueRow;
    }

    public String decorateMktValue(Record rec, String val) {
        return val;
    }

    public String decorateRealizedPnl(Record rec, String val) {
        return val;
    }

    public String decorateSymbol(Record rec, String symbol) {
        return symbol;
    }

    public String decorateAvgPx(Record rec, String val) {
        return val;
    }

    public String decorateDailyPnl(Record rec, String val) {
        return val;
    }

    public String decorateUnrealizedPnl(Record rec, String val) {
        return val;
    }

    /**
     * Returns neutral text when P&L colors are neutralized. Otherwise colorForValue gives the
     * empty, positive or negative color, using the sign-text variants when short_ is true.
     */
    public int colorForMktValue(String val, boolean reversePnlColors, boolean short_) {
        return reversePnlColors ? neutralColor : colorForValue(short_, val);
    }

    /**
     * bindRow uses this method to color the realized P&L row, so overriding it changes that row.
     */
    public int colorForUnrealized(String val, boolean reversePnlColors, boolean short_) {
        return reversePnlColors ? neutralColor : colorForValue(short_, val);

    }

    /**
     * The sort key is the record's positionSortKey, read lazily by the supplier from
     * getRowSupplier.
     */
    public static int getPositionQuantity(Record rec) {
        return rec.positionSortKey();
    }

    /**
     * getRowSupplier keeps the supplier built on the first call; it reads the record most recently
     * passed.
     */
    public SortKeyProvider pnlSupplier;

    /**
     * Read by the pnlSupplier lambda only when a sort key is requested, not when the lambda is
     * created.
     */
    private Record supplierRecord;

    public final SortKeyProvider getRowSupplier(Record record) {
        // The record is stored before the supplier is built or returned, so even the first
        // supplier reads this record.
        supplierRecord = record;
        if (pnlSupplier == null) {
            pnlSupplier = () -> getPositionQuantity(supplierRecord);
        }
        return pnlSupplier;
    }

    /**
     * A null row is skipped and a null value is written as an empty string. The argument order is
     * background before text, while setColors takes the text color first.
     */
    public final void applyRow(PrivacyField row, String value, int backgroundColor, int textColor) {
        if (row != null) {
            row.setColors(textColor, backgroundColor);
            row.setValue(StringUtils.nullToEmpty(value));
        }
    }

    /**
     * Routes each argument by its slot, not its name. As bind calls it, avgPxStr holds the market
     * value and goes to mktValueRow through decorateAvgPx. symbolSort holds the average price; it
     * goes to avgPxRow through decorateSymbol and is also attached as that row's sort text.
     * costBasisFormatted goes to costBasisRow through decorateMktValue.
     */
    public void bindRow(Record rec, int assetClass, String symbol, String symbolSort, String avgPxStr, String dailyPnlStr, String unrealizedPnlStr, String costBasisFormatted, String rlStr) {
        mktValueRow.setValue(decorateAvgPx(rec, avgPxStr));
        // symbol is the position quantity text; setValueText adds the long or short label and
        // binds the zigzag icon.
        setValueText(symbol, rec.hasPositionMarker());
        if (avgPxRow != null) {
            SortKeyBinder.attach(getRowSupplier(rec), avgPxRow.valueView(), symbolSort);
            avgPxRow.setValue(decorateSymbol(rec, symbolSort));
        }

        costBasisRow.setValue(decorateMktValue(rec, costBasisFormatted));

        // Colors are neutralized only when the record is P&L-neutral and the auth state has P&L
        // coloring off; either condition alone keeps signed colors.
        final boolean reversePnlColors = rec.isPnlNeutral() && !AppController.getInstance().getAuthStateInstance().isPnlColoringEnabled();
        // Asset class 6 selects the sign-text colors and asset class 1 the negative background; no
        // other value changes either choice.
        boolean secOrFx = assetClass == 6;
        boolean sec = assetClass == 1;

        // The market value color comes from the raw avgPxStr, not from the decorated text written
        // above.
        final int mktColor = colorForMktValue(avgPxStr, reversePnlColors, secOrFx);
        // Example: with position colors, coloring enabled and asset class 1 the background is
        // negativeBackground, and with neutralized colors it is positiveBackground whatever the
        // class. Any class other than 1 with coloring enabled gets neutralBackground.
        final int backgroundColor = usesPositionColors() ? (reversePnlColors ? positiveBackground : (sec ? negativeBackground : neutralBackground)) : Colors.DEFAULT_BACKGROUND;
        mktValueRow.setColors(mktColor, backgroundColor);

        // Only null skips this block. The empty string that bind sends when daily P&L is
        // unsupported still writes a blank value and its colors.
        if (dailyPnlStr != null && dailyPnlRow != null) {
            String dPnl = decorateDailyPnl(rec, StringUtils.nullToEmpty(dailyPnlStr));
            dailyPnlRow.setValue(dPnl);
            // Colored from the raw dailyPnlStr, so a decorate hook never affects this color.
            final int dailyPnlColor = reversePnlColors ? neutralColor : colorForValue(secOrFx, dailyPnlStr);
            dailyPnlRow.setColors(dailyPnlColor, backgroundColor);
        }
        final String unrealizedPnlDecorated = decorateUnrealizedPnl(rec, unrealizedPnlStr);
        // Unlike the daily row, this color comes from the decorated text, so a hook that changes
        // the sign or the emptiness also changes the color.
        final int unrColor = reversePnlColors ? neutralColor : colorForValue(secOrFx, unrealizedPnlDecorated);
        applyRow(unrealizedPnlRow, unrealizedPnlDecorated, backgroundColor, unrColor);
        String rPnl = decorateRealizedPnl(rec, rlStr);
        int realColor = colorForUnrealized(rPnl, reversePnlColors, secOrFx);
        applyRow(realizedPnlMask, rPnl, backgroundColor, realColor);
    }

    @Override
    public void bind(Record record, int assetClass) {
        String symbol = getDisplaySymbol(record);
        // The average price goes in the symbolSort slot and the market value in the avgPxStr slot;
        // bindRow routes them by these slots.
        final String symbolSort = record.getAvgPrice();
        final String avgPx = record.marketValue();
        final String unrealizedPnl = record.getUnrealizedPnl();
        final String costBasis = record.costBasis();
        final String realizedPnl = record.realizedPnl();

        final boolean dail = LoginClient.getInstance2().isDailyPnlSupported();
        final String dailyFormatted = dail ? record.dailyPnl() : "";
        bindRow(record, assetClass, symbol, symbolSort, avgPx, dailyFormatted, unrealizedPnl, costBasis, realizedPnl);
    }
}
