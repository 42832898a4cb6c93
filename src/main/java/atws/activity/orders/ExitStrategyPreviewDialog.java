/*
 * Shows a bottom-sheet preview of an exit strategy (profit-taker and stop-loss attachments) before
 * it is submitted. The constructor inflates the layout and wires the submit button to
 * ExitStrategyActivity.onSubmitPressed. bindActivity fills both attachment rows, the
 * directed-exchange notice and the order summary list from the activity's
 * ExitStrategySubscription. Each bind method finds its views in the layout the constructor
 * inflated.
 */
package atws.activity.orders;

import account.AllocationDataHolder;

import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.OrderAttachment;
import atws.shared.activity.orders.OrderInfo;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.BaseDialog;
import atws.shared.util.BaseUIUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.SecurityType;

import control.Record;
import control.TransactionType;

import java.util.ArrayList;
import java.util.List;

import orders.OrderRulesResponse;
import orders.OrderSideType;
import orders.OrderTypeToken;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;

public class ExitStrategyPreviewDialog extends BaseDialog {

    public final View exitStrategyView;

    public ExitStrategyPreviewDialog(ExitStrategyActivity activity) {
        super(activity);
        setOwnerActivity(activity);

        // Inflated without a parent; setContentView below attaches it to the dialog's container.
        exitStrategyView = getLayoutInflater().inflate(R.layout.exit_strategy_preview, null);

        Button shareDataButton = exitStrategyView.findViewById(R.id.submit_button);
        shareDataButton.setOnClickListener(v -> onSubmitClicked(activity, v));

        // Must come before setSheetPeekHeight, which walks up from the view's parent; until
        // setContentView runs the view has no parent.
        setContentView(exitStrategyView);
        setSheetPeekHeight(exitStrategyView);

        // Where clip bounds are not used, the holder lays out its children by optical bounds.
        if (!BaseUIUtil.usesClipBounds()){
            View holder = exitStrategyView.findViewById(R.id.layout_holder);
            ViewGroup layout = (ViewGroup) holder;
            layout.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        }
    }

    /**
     * The bottom-sheet behaviour belongs to the view two levels above the content. Setting its
     * peek height to the full display height opens the sheet as far as the screen allows.
     */
    private void setSheetPeekHeight(View view) {
        ViewParent parent = view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) parent.getParent());
        behavior.setPeekHeight( BaseUIUtil.getDisplayMetrics(view.getContext()).heightPixels );
    }

    /**
     * Static, so the constructor's lambda needs only the activity; the clicked view plays no part.
     */
    public static void onSubmitClicked( ExitStrategyActivity activity, View view ) {
        activity.onSubmitPressed();
    }

    /**
     * Fills one attachment row, which is hidden when the attachment is disabled and otherwise gets
     * a description and an icon. rowId must name a row inside this dialog's content.
     */
    public final void bindAttachRow( int rowId, OrderAttachment data ) {
        View row = findViewById(rowId);
        final boolean visible = data.isEnabled();
        BaseUIUtil.setVisible(row, visible);

        if( visible ) {
            final boolean isProfitTaker = data.isProfitTaker();
            final String price = data.getOrder().getLimitPrice();
            final String note = data.getPriceNote();
            final boolean isMarkPriceOrder = data.isMarkPriceFlag();
            final boolean isPriceManual =  data.isManualPrice();

            StringBuilder sb = new StringBuilder();
            // The mark-price flag picks the limit-order wording; otherwise the stop-order wording
            // is used, each in a profit or loss variant.
            if( isMarkPriceOrder ) {
                sb.append(StringResources.getString(isProfitTaker ? R.string.ATTACH_LIMIT_ORDER_AS_PROFIT_DESCRIPTION : R.string.ATTACH_LIMIT_ORDER_AS_LOSS_DESCRIPTION));
            } else {
                sb.append(StringResources.getString(isProfitTaker ? R.string.ATTACH_STOP_ORDER_AS_PROFIT_DESCRIPTION : R.string.ATTACH_STOP_ORDER_AS_LOSS_DESCRIPTION));
            }

            String attachSide = StringResources.getString(isProfitTaker ? R.string.PROFIT_TAKER : R.string.STOP_LOSS);

            // no price note: the text shows none rather than "(null)"
            String template = StringUtils.isEmpty(note) ? sb.toString().replace(" ({amount})", "") : sb.toString();
            // Each placeholder is replaced by a bolded value and the result is parsed as HTML. For
            // example, a price of "101.5" puts <b>101.5</b> where {price} stood. With an empty
            // note, " ({amount})" was already cut, so only the attach type and the price remain.
            CharSequence descriptionText = Html.fromHtml( template
                    .replace("{attachType}", "<b>" + attachSide + "</b>")
                    .replace("{price}", "<b>" + price + "</b>")
                    .replace("{amount}", "<b>" + note + "</b>"));
            TextView text = row.findViewById(R.id.description);
            text.setText(descriptionText);

            ImageView icon = row.findViewById(R.id.icon);
            int profitId = 2131231119;
            int lossId = 2131231120;

            // With reversed colours the two icons swap and are turned 180 degrees, so a profit
            // taker shows the loss icon upside down.
            if( PersistentSettings2.PersistentSettingsRegistry.isReversedColors() ) {
                icon.setImageResource(isProfitTaker ? lossId : profitId);
                icon.setRotation(180f);
            } else {
                icon.setImageResource(isProfitTaker ? profitId : lossId);
            }
        }
    }

    /**
     * Rebuilds the summary: the account name, then label/value rows from the order info, the order
     * rules and both attachments.
     */
    public final void bindOrderSummary(ExitStrategySubscription subscription) {
        OrderInfo entry = subscription.getOrderInfo();
        OrderRulesResponse orderRules = subscription.getOrderRules();
        // The findAccount result is used directly, so the order's account must resolve to a known
        // account.
        String accountName = AllocationDataHolder.findAccount(entry.getAccount()).getDisplayName();
        TextView accountTextView = exitStrategyView.findViewById(R.id.accountValue);
        accountTextView.setText(accountName);

        OrderAttachment profitTaker = subscription.getProfitTakerInfo();
        OrderAttachment stopLoss = subscription.getStopLossInfo();

        ViewGroup list = (LinearLayout) exitStrategyView.findViewById(R.id.list);
        // Cleared first so that binding again does not stack duplicate rows.
        list.removeAllViews();

        // Calculate order quantity.
        TransactionType side = TransactionType.fromCode(entry.side());
        SecurityType secType = SecurityType.fromCode(entry.getSecType());
        Number amount = entry.getQuantity();
        // A missing quantity is passed on as null rather than as zero.
        Double amountDouble = amount != null ? amount.doubleValue() : null;
        // Without order rules the currency is empty and the size format is null.
        String cashValue = orderRules != null ? orderRules.currency() : "";
        String orderQuantity = OrderRulesResponse.formatQuantity(amountDouble, false, null, secType, cashValue, entry.isCashQuantity(), side.getCode(), false, orderRules != null ? orderRules.sizeFormat() : null);

        // Calculate order type.
        boolean hasProfitTaker = profitTaker.isEnabled();
        boolean hasStopLoss = stopLoss.isEnabled();
        // No profit taker gives the STOP name, a profit taker without a stop loss gives LIMIT, and
        // both together give BRACKET.
        String orderType = !hasProfitTaker ? OrderTypeToken.STOP.displayName() : (!hasStopLoss ? OrderTypeToken.LIMIT.displayName() : StringResources.getString(R.string.BRACKET));

        String securityDescription = ContractDescription2.extendedSymbol( subscription.getRecord());
        // Rows appear in this order: symbol, quantity, order type, the enabled attachments'
        // prices, a fixed time in force and a fixed "No" for outside regular hours. That makes
        // five to seven rows.
        List<Pair> summaryLabelsAndValues = new ArrayList<Pair>();
        {
            summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.SYMBOL), securityDescription));
            summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.QUANTITY), orderQuantity));
            summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.ORDER_TYPE_2), orderType));
            if (hasProfitTaker) {
                String profitLimitPrice = profitTaker.getOrder().getLimitPrice();
                summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.PROFIT_TAKER_LIMIT_PRICE), profitLimitPrice));
            }
            if (hasStopLoss) {
                String stopLossStopPrice = stopLoss.getOrder().getLimitPrice();
                summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.STOP_LOSS_STOP_PRICE), stopLossStopPrice));
            }
            summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.TIME_IN_FORCE), OrderSideType.DEFAULT.label()));
            summaryLabelsAndValues.add(new Pair(StringResources.getString(R.string.OUTSIDE_RTH), StringResources.getString(R.string.NO)));
        }

        LayoutInflater inflater = getLayoutInflater();
        for (Pair securityLabelAndValue : summaryLabelsAndValues) {
            // Inflated against the list for its layout parameters but not attached, because
            // addView below attaches it.
            View entryView = inflater.inflate(R.layout.exit_strategy_preview_label_value, list, false);

            {
                TextView textView = entryView.findViewById(R.id.label);
                textView.setText((CharSequence) securityLabelAndValue.first);
            }
            {
                TextView textView = entryView.findViewById(R.id.value);
                textView.setText((CharSequence) securityLabelAndValue.second);
            }

            list.addView(entryView);
        }
    }

    public void bindActivity(ExitStrategyActivity ua, Bundle savedInstanceState) {
        ExitStrategySubscription subscription = ua.getSubscription();

        bindAttachRow(R.id.profit_taker, subscription.getProfitTakerInfo());
        bindAttachRow(R.id.stop_loss, subscription.getStopLossInfo());

        View directedExchangeLayout = exitStrategyView.findViewById(R.id.directed_exchange_panel);
        TextView directedExchangeText = (TextView) exitStrategyView.findViewById(R.id.directed_exchange_text);
        Record mktDataRecord = subscription.getRecord();

        String exchange = mktDataRecord.directedExchange();

        // The directed-exchange notice appears only when the record names a directed exchange,
        // labelled with the exchange and its suffix.
        if (StringUtils.isNotEmpty(exchange)) {
            directedExchangeLayout.setVisibility(View.VISIBLE);

            String directLabel = BaseUIUtil.formatLabel(exchange, mktDataRecord.exchangeSuffix());
            directedExchangeText.setText(StringResources.getString(R.string.THIS_IS_A_DIRECT_ROUTED_ORDER, directLabel));
        } else {
            directedExchangeLayout.setVisibility(View.GONE);
        }

        bindOrderSummary(subscription);
    }


}
