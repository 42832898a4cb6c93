/*
 * Fills a form field with one tappable row per comparable bond taken from a RulesInfo, each row
 * showing the bond's title, description, last trade and the quote on the side that matters for the
 * order. onBind must run first, because it finds the LinearLayout that bindComparableBonds later
 * clears and refills. bindComparableBonds inflates each row and passes it to bindComparableBond,
 * which fills the text and attaches the click handler. The red and blue colors are resolved once
 * in the constructor and reused to tint the quote of every row.
 */
package atws.activity.orders;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.BaseFieldView;
import atws.shared.util.BaseUIUtil;

import atws.shared.dialogs.NavigationHolder;

import db.IdGenerator;

import app.contract.select.ContractSelectedParcelable;

import java.util.List;

import quote.QuoteItem;

import l8.StringUtils;

import atws.shared.sectype.ContractId;

import orders.RulesInfo;

import resources.StringResources;

/**
 * Manage field with list view with comparable bonds.
 * On click it opens the contract details of the bond.
 */
public class ComparableBondsHolder extends BaseFieldView {
    /**
     * Used to inflate rows and to start the contract details activity when a row is tapped.
     */
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Resolved once from theme attributes: red tints the ask quote on a buy order, and blueColor
     * tints the bid quote otherwise.
     */
    public final int redColor;
    public final int blueColor;

    public ComparableBondsHolder(Context context, View fieldView, int fieldId, int labelViewId, String label, boolean isAccessible) {
        super(fieldView, fieldId, labelViewId, label, isAccessible);
        this.context = context;
        inflater = LayoutInflater.from(context);
        redColor = BaseUIUtil.getColorFromAttr(context, R.attr.common_red_100);
        blueColor = BaseUIUtil.getColorFromAttr(context, R.attr.buy_blue_100);
    }

    /**
     * Stays null until onBind runs, so bindComparableBonds must not be called before onBind.
     */
    public LinearLayout comparableBondsHolder;

    @Override
    public void onBind() {
        super.onBind();
        initField();
        comparableBondsHolder = (LinearLayout) getContainer().findViewById(R.id.comparable_bonds_holder);
    }

    public final void bindComparableBond(final RulesInfo.ComparableBond comparableBond, View comparableBondView, char side) {
        // Any side character other than 'B' is treated as the sell side.
        boolean isBuy = 'B' == side;
        TextView bondTitle = (TextView) comparableBondView.findViewById(R.id.title);
        TextView bondDescription = (TextView) comparableBondView.findViewById(R.id.description);
        TextView bondLast = (TextView) comparableBondView.findViewById(R.id.last);
        TextView bondAskBid = (TextView) comparableBondView.findViewById(R.id.bid_ask);

        // Each part goes through nullToEmpty, so a missing suffix gives just the symbol and a
        // missing symbol gives just the suffix.
        bondTitle.setText(StringUtils.nullToEmpty(comparableBond.getField(IdGenerator.SYMBOL)) +
                StringUtils.nullToEmpty(comparableBond.getField(IdGenerator.TITLE_SUFFIX)));
        bondDescription.setText(comparableBond.getField(IdGenerator.DESCRIPTION));

        // With price "99.50", yield "4.10" and time "15:59", the text is the localized LAST label
        // followed by ": 99.50 (4.10) 15:59". With an empty yield the parentheses are dropped,
        // giving ": 99.50 15:59".
        StringBuilder bondLastText = new StringBuilder();
        bondLastText.append(StringResources.getString(R.string.LAST)).append(": ").append(
                StringUtils.nullToEmpty(comparableBond.getLastPrice())).append(" ");
        if (StringUtils.isNotEmpty(comparableBond.getLastYield())) {
            bondLastText.append("(").append(StringUtils.nullToEmpty(comparableBond.getLastYield())).append(") ");
        }
        bondLastText.append(StringUtils.nullToEmpty(comparableBond.getLastTime()));
        bondLast.setText(bondLastText.toString());

        // A quote is shown only when both size and price are present. The yield alone never
        // decides this, and when the quote is missing the row shows the no-asks or no-bids text
        // instead.
        if (comparableBond.getQuoteSize() != null && comparableBond.getQuotePrice() != null) {
            StringBuilder bondAskBidText = new StringBuilder();
            bondAskBidText.append(StringResources.getString(isBuy ? R.string.ASK : R.string.BID)).append(": ");
            int offset = bondAskBidText.length();
            bondAskBidText.append(StringUtils.nullToEmpty(comparableBond.getQuoteSize())).append("@").append(StringUtils.nullToEmpty(comparableBond.getQuotePrice()));
            if (StringUtils.isNotEmpty(comparableBond.getQuoteYield())) {
                bondAskBidText.append(" (").append(StringUtils.nullToEmpty(comparableBond.getQuoteYield())).append(")");
            }

            String text = bondAskBidText.toString();
            SpannableString spannableText = new SpannableString(text);
            // A buy order shows the ask in red, and any other side shows the bid in blue.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(isBuy ? redColor : blueColor);
            spannableText.setSpan(foregroundColorSpan, offset, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bondAskBid.setText(spannableText);
        } else {
            bondAskBid.setText(StringResources.getString(isBuy ? R.string.NO_ASKS : R.string.NO_BIDS));
        }

        // The listener captures this row's bond. A tap wraps the bond's conid, security type and
        // symbol in a QuoteItem and passes it to the contract details screen under the
        // "atws.contractdetails.data" extra.
        comparableBondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractSelectedParcelable contractData = new ContractSelectedParcelable(new QuoteItem.Builder(
                        new ContractId(comparableBond.getConid()))
                        .secType(comparableBond.getField(IdGenerator.SEC_TYPE)).symbol(comparableBond.getField(IdGenerator.SYMBOL)).build());
                Intent intent = new Intent(context, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
                intent.putExtra("atws.contractdetails.data", contractData);
                context.startActivity(intent);
            }
        });
    }

    /**
     * A null rulesInfo leaves the current rows and the container's visibility as they were.
     */
    public void bindComparableBonds(RulesInfo rulesInfo, char side) {
        if (rulesInfo != null) {
            // Old rows are removed first so that repeated calls do not stack duplicate rows.
            comparableBondsHolder.removeAllViews();
            List<RulesInfo.ComparableBond> comparableBonds = rulesInfo.getComparableBonds();
            // An empty list sets the whole field to GONE, so it takes up no space. Rows are added
            // in list order.
            getContainer().setVisibility(comparableBonds.size() > 0 ? View.VISIBLE : View.GONE);
            for (RulesInfo.ComparableBond comparableBond : comparableBonds) {
                // The row is inflated against the holder with attachToRoot false, so it gets the
                // holder's layout params and is then added explicitly by addView.
                View comparableBondView = inflater.inflate(R.layout.comparable_bond_item, comparableBondsHolder, false);
                bindComparableBond(comparableBond, comparableBondView, side);
                comparableBondsHolder.addView(comparableBondView);
            }
        }
    }
}
