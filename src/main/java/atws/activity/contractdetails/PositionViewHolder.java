/*
 * Shows one position's labelled quantity, zigzag icon and daily P&L value in an item view, using
 * the colors from ContractTitleStyler. The constructor looks up optional views, any of which may
 * be missing. bind stores the record and shows or hides the quantity and P&L views together,
 * depending on whether there is a position. It then writes the labelled quantity and the P&L text,
 * colors and typeface. ContractDetailsRowHolder.bindRow reuses setValueText.
 */
package atws.activity.contractdetails;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ZigzagHelper;

import app.bridge.LoginClient;

import control.AppController;
import control.Record;

import portfolio.PortfolioUtils;

import privacy.PrivacyField;

import resources.StringResources;

import atws.shared.sectype.SecurityType;

import l8.StringUtils;

public class PositionViewHolder extends ContractTitleStyler {

    public TextView pnlValueView;
    public TextView pnlLabelView;
    public PrivacyField privacyMask;
    public Record record;
    /**
     * Null when the layout has no R.id.zigzagIcon; every use checks for that.
     */
    public final View zigzagIcon;

    public PositionViewHolder(View itemView) {
        super(itemView.getContext());

        final int res = getPositionLabelId();
        // Integer.MIN_VALUE means there is no position label to mask
        if (res != Integer.MIN_VALUE) {
            privacyMask = new PrivacyField(itemView, res, PrivacyDisplayMode.HIDE_PASSTHROW_CLICK);
        }

        zigzagIcon = itemView.findViewById(R.id.zigzagIcon);
        if (zigzagIcon != null) {
            zigzagIcon.setOnClickListener(this::onZigzagClick);
        }

        // Without daily P&L support these views stay null, so updatePnlView does nothing.
        if (LoginClient.getInstance2().isDailyPnlSupported()) {
            pnlValueView = (TextView) itemView.findViewById(R.id.pnl_value);
            pnlLabelView = (TextView) itemView.findViewById(R.id.pnl_label);
            if (pnlLabelView != null)
                pnlLabelView.setText(R.string.PnL);
        }
    }

    /**
     * Overridable and called from the base constructor, before subclass fields are assigned.
     */
    public int getPositionLabelId() {
        return R.id.position_label;
    }

    public int getNeutralColor() {
        return neutralColorB;
    }

    private void onZigzagClick(View v) {
        // Uses the record from the last bind or setRecord call, which is null before any bind.
        ZigzagHelper.showDetails(record);
    }

    public int getShortLabelRes() {
        return R.string.SHORT_2;

    }

    public int getLongLabelRes() {
        return R.string.LONG_2;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public void updatePnlView(String avgPrice, boolean reversePnlColors, int assetClass, boolean hasLastAuctionGroup) {
        if (pnlValueView != null) {
            boolean sec = assetClass == 1;
            boolean opt = assetClass == 6;
            // The background is positiveBackground when colors are neutralized, negativeBackground
            // for asset class 1, else neutralBackground; asset class 6 selects the sign-text
            // colors.
            final int backgroundColor = reversePnlColors ? positiveBackground : (sec ? negativeBackground : neutralBackground);
            pnlValueView.setText(StringUtils.nullToEmpty(avgPrice));
            final int textColor = reversePnlColors ? neutralColor : colorForValue(opt, avgPrice);
            pnlValueView.setTextColor(textColor);
            pnlValueView.setBackgroundColor(backgroundColor);
            // bind passes rec.isStale() here, so stale P&L shows in italics and fresh P&L in the
            // normal style.
            pnlValueView.setTypeface(null, hasLastAuctionGroup ? Typeface.ITALIC : Typeface.NORMAL);
        }
    }

    public void setValueText(String symbol, boolean long_) {
        // A null quantity is treated as the plain zero text, which gets no prefix.
        if (symbol == null) symbol = "0";

        // Only the exact text 0 gets no prefix; a leading minus picks the short label and anything
        // else the long label. Example: -5 becomes the short label, a space, then -5, and 10
        // becomes the long label, a space, then 10.
        String prefix = !symbol.equals("0") ? (StringResources.getString(symbol.startsWith("-") ? getShortLabelRes() : getLongLabelRes()) + " ") : "";
        SpannableString spannable = BaseUIUtil.decoratePosition(prefix + BaseUIUtil.forceLtr(symbol), long_);
        int neutralColor = getNeutralColor();
        if (privacyMask != null) {
            // Written in getNeutralColor's color, which is neutralColorB unless overridden.
            privacyMask.setStyledValue(spannable, neutralColor);
        }

        if (zigzagIcon != null) {
            String conid = record != null ? record.zigzagState() : null;
            ZigzagHelper.bind(zigzagIcon, conid);
        }
    }

    public static String getDisplaySymbol(Record record) {
        // Bond records show bondPosition; every other security type shows position.
        return SecurityType.isBond(SecurityType.fromCode(record.secType())) ? record.bondPosition() : record.position();
    }

    public void bind(Record rec, int assetClass) {
        setRecord(rec);
        final String symbol = getDisplaySymbol(rec);
        boolean hasPos = PortfolioUtils.hasPosition(symbol);
        // The quantity and P&L views hide together when hasPosition rejects the quantity.
        if (privacyMask != null) privacyMask.setVisibility(hasPos ? View.VISIBLE : View.GONE);
        BaseUIUtil.setVisibleAll(hasPos, pnlValueView, pnlLabelView);
        setValueText(symbol, rec.hasPositionMarker());

        final boolean reversePnlColors = rec.isPnlNeutral() && !AppController.getInstance().getAuthStateInstance().isPnlColoringEnabled();
        // Without daily P&L support an empty string is passed, and the P&L views are null in that
        // case anyway.
        String pnl = LoginClient.getInstance2().isDailyPnlSupported() ? rec.dailyPnl() : "";
        updatePnlView(pnl, reversePnlColors, assetClass, rec.isStale());
    }
}
