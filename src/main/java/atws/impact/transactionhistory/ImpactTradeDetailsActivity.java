/*
 * Shows the details of a single trade. On create it builds a list with a header, reads the symbol,
 * trade info and security type from the intent extras, and creates the top panel holder. When
 * trade data arrives, onTradeDetailsUi looks up the trade's record, binds the top panel and logo
 * to it, rebuilds the detail rows from scratch and refreshes the adapter. Logos come from the
 * shared CompanyLogoLoader through a callback that is registered when a record is bound and
 * removed on destroy. onCreateGuarded must run before any trade update, because the update uses
 * the adapter, header views and top panel it creates.
 */
package atws.impact.transactionhistory;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import impact.ImpactTradeSubscription;

import atws.activity.trades.BaseTradeDetailsActivity;
import atws.activity.trades.InfoTable;
import atws.activity.trades.TradesCellData;
import atws.activity.trades.TradesCellData.TradesCellDataBuilder;
import atws.app.R;
import atws.shared.logos.CompanyLogoLoader;
import atws.shared.ui.CheckableImageView;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.TableAdapter;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.TradingUtil;

import atws.shared.sectype.SecurityType;

import app.trades.impact.OrderRowBinder;
import app.details.topPanel.TopPanelHolder;

import control.AppController;
import control.ControlState;
import control.Record;

import tradeformat.TradeFormatter;

import ic.Trade;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import l8.StringUtils;

import orders.OrderSubscription;

import remotefileloader.RemoteFileLoader;

import utils.RecordFormatter;

import ws.services.AggTradeDataService;

import resources.StringResources;

/**
 * Trade details activity for Impact client.
 * Represents Impact Trade History Details Screen
 */
public class ImpactTradeDetailsActivity extends BaseTradeDetailsActivity<ImpactTradeSubscription> {

    /**
     * When the loader reports a logo, this asks for the logo again for the subscription's current
     * record, on the UI thread, so the top panel picks it up.
     */
    private final RemoteFileLoader.LogoCallback m_companyLogoCallback = (name, value) -> runOnUiThread(() -> setCompanyLogo(getSubscription().getRecord()));
    private DetailRowAdapter m_adapter;
    private TextView m_mainDescription;
    private TextView m_secondaryDescription;
    private String m_symbol;
    /**
     * Ensures requestLogoIfPresent is sent at most once for the life of the activity.
     */
    private boolean m_logoRequested = false;
    private TradeTopPanelHolder m_topPanelHolder;
    private View m_liquidationWarningContainer;
    private String m_tradeInfo;
    private SecurityType m_secType;
    private View m_botomPannel;
    private View m_manageRecInv;

    @Override
    public ImpactTradeSubscription createSubscription(String trId, String contractDetails) {
        return new ImpactTradeSubscription(trId, contractDetails, createSubscriptionKey());
    }

    @Override
    public void onTradeDetailsUi(Trade trade, boolean recordLoaded) {
        String price = trade.getPrice();
        String exchange = trade.getExchange();
        String account = trade.getAccount();
        String name = trade.getName();
        String execId = trade.getExecId();
        String exchOrdId = trade.getExchangeOrderId();
        // The order id is converted to text only when present; otherwise it stays null like the
        // other optional values.
        String orderId = trade.getOrderId() != null ? trade.getOrderId().toString() : null;
        boolean isRecurringInvestment = trade.isRecurringInvestment();
        String formattedTime = TradeFormatter.formatTime(trade, Calendar.getInstance());
        String commission = TradeFormatter.formatCommission(trade);
        String netAmount = TradeFormatter.formatNetAmount(trade);
        String realizedPnl = TradeFormatter.formatRealizedPnl(trade);
        String vat = TradeFormatter.formatAmount(trade.getVat());
        String totalToPay = TradeFormatter.formatAmount(trade.getTotalToPay());
        String transactionFees = TradeFormatter.formatAmount(trade.getTransactionFees());
        String currCode = trade.getCurrency();


        // The record is stored on the subscription before the top panel and logo are bound,
        // because updateFromRecord and the logo callback both read it from there.
        getSubscription().setRecord(AppController.getInstance().findRecordByName(trade.getRecordName()));
        updateFromRecord(getSubscription().getRecord());

        List rows = m_adapter.getRows();

        // Rows are cleared on each update, so a repeated update rebuilds the list instead of
        // appending duplicates.
        rows.clear();
        // The liquidation warning needs both a logged-in session and a loaded record; recordLoaded
        // alone is what setDescriptions receives.
        boolean lqtMode = AppController.getInstance().getAuthStateInstance().isLoggedIn() && recordLoaded;
        setDescriptions(trade, recordLoaded);

        // Each row is added only when isNotEmpty accepts its value, and the order of the adds
        // below is the order shown on screen. Account is masked in privacy mode, while amounts use
        // HIDE.
        if (StringUtils.isNotEmpty(account)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.ACCOUNT), account, PrivacyDisplayMode.MASK, true)));
        }

        if (StringUtils.isNotEmpty(price)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.AVG_PX_LABEL_LONG), RecordFormatter.formatCurrencyAmount(currCode, price), PrivacyDisplayMode.NORMAL, true)));
        }

        if (StringUtils.isNotEmpty(exchange)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.EXCHANGE), exchange, PrivacyDisplayMode.NORMAL, false)));
        }

        if (StringUtils.isNotEmpty(formattedTime)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.TIME), formattedTime, PrivacyDisplayMode.NORMAL, false)));
        }

        if (StringUtils.isNotEmpty(name)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.NAME), name, PrivacyDisplayMode.NORMAL, false)));
        }

        if (StringUtils.isNotEmpty(netAmount)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.NET_AMOUNT), RecordFormatter.formatCurrencyAmount(currCode, netAmount), PrivacyDisplayMode.HIDE, true)));
        }

        boolean isHsbc = ControlState.isHsbcFeeMode();
        // In HSBC fee mode the commission row is left out, and the label becomes the regulatory
        // fee text when the trade is marked as a regulatory fee.
        if (StringUtils.isNotEmpty(commission) && !isHsbc) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(trade.isRegulatoryFee() ? R.string.REGULATORY_FEE : R.string.COMMISSION), RecordFormatter.formatCurrencyAmount(currCode, commission), PrivacyDisplayMode.HIDE, true)));
        }

        if (StringUtils.isNotEmpty(transactionFees)) {
            // Dialog id 203 is set only in HSBC fee mode and matches the tooltip built in
            // onCreateDialog; outside that mode the id is null.
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.TRANSACTION_FEES), RecordFormatter.formatCurrencyAmount(currCode, transactionFees), PrivacyDisplayMode.HIDE, true).setDialogId(isHsbc ? 203 : null)));
        }

        if (StringUtils.isNotEmpty(vat)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.VALUE_ADDED_TAX), RecordFormatter.formatCurrencyAmount(currCode, vat), PrivacyDisplayMode.HIDE, true)));
        }

        if (StringUtils.isNotEmpty(totalToPay)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.TOTAL_TO_PAY), RecordFormatter.formatCurrencyAmount(currCode, totalToPay), PrivacyDisplayMode.HIDE, true)));
        }

        if (StringUtils.isNotEmpty(realizedPnl)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.REALIZED_PNL), RecordFormatter.formatCurrencyAmount(currCode, realizedPnl), PrivacyDisplayMode.HIDE, true)));
        }
        if (StringUtils.isNotEmpty(orderId)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.ORDER_ID), orderId, PrivacyDisplayMode.NORMAL, true)));
        }

        if (StringUtils.isNotEmpty(execId)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.EXCH_EXEC_ID), execId, PrivacyDisplayMode.NORMAL, true)));
        }

        if (StringUtils.isNotEmpty(exchOrdId)) {
            rows.add(TradesCellData.create(new TradesCellDataBuilder(StringResources.getString(R.string.EXCH_ORDER_ID), exchOrdId, PrivacyDisplayMode.NORMAL, true)));
        }

        // The container is only ever made visible here, so otherwise it keeps the visibility the
        // layout gives it.
        if (lqtMode) {
            m_liquidationWarningContainer.setVisibility(View.VISIBLE);
        }

        // The contract clarification row is added only for crypto security types, after all other
        // rows.
        if (SecurityType.isCryptoType(m_secType)) {
            addContractClarificationRow(trade.getContractClarification(), m_adapter, rows);
        }

        m_topPanelHolder.updateTopPanel(m_symbol, trade);
        // All rows are built before the adapter is notified, so the list redraws once per update.
        m_adapter.notifyDataSetChanged();

        // The bottom panel and its click handler are set only for recurring investments; the tap
        // is handed to the subscription.
        if (isRecurringInvestment) {
            m_botomPannel.setVisibility(View.VISIBLE);
            m_manageRecInv.setOnClickListener(view -> {
                getSubscription().openRecurringInvestment();
            });
        }
    }

    /**
     * Called each time a record is bound. The callback is registered again, while the network
     * request is sent only for a record with a non-zero conid and only once, tracked by
     * m_logoRequested. The logo is then requested straight away in case it is already available.
     */
    private void initCompanyLogo() {
        Record record = getSubscription().getRecord();
        CompanyLogoLoader.getInstance().addCallback(m_companyLogoCallback);

        if (record != null && record.getConid() != 0 && !m_logoRequested) {
            CompanyLogoLoader.getInstance().requestLogoIfPresent(record, CompanyLogoLoader.CompanyLogoType.MARK_SMALL);
            m_logoRequested = true;
        }
        setCompanyLogo(record);
    }

    private void setCompanyLogo(Record record) {
        // The request is keyed by the top panel's hashCode; a null bitmap is ignored, so any logo
        // already shown stays.
        CompanyLogoLoader.getInstance().requestLogoForContract(record, CompanyLogoLoader.CompanyLogoType.MARK_SMALL, m_topPanelHolder.hashCode(), bitmap -> {
            if (bitmap != null) {
                m_topPanelHolder.setLogo(bitmap);
            }
        });
    }

    private void setDescriptions(Trade trade, boolean isLqt) {
        // Stocks and funds fill both description lines through OrderRowBinder. Other types put the
        // formatted description, a space and the trade info extra into the main line and remove
        // the secondary line.
        if (SecurityType.isStock(m_secType) || SecurityType.isFundType(m_secType)) {
            OrderRowBinder.bindOrderDetails(getContext(), trade, m_mainDescription, m_secondaryDescription);
        } else {
            //for other sec types
            if (m_mainDescription != null) {
                m_mainDescription.setText(TextUtils.concat(TradeFormatter.formatDescription(trade, isLqt), " ", m_tradeInfo));
            }
            if (m_secondaryDescription != null) {
                m_secondaryDescription.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int contentViewId() {
        return R.layout.impact_trade_detail;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public void onBackPressed() {
        // The top panel handles the back press first, then the normal back behaviour runs.
        m_topPanelHolder.handleBackPressed();
        super.onBackPressed();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Id 203 is the HSBC transaction fees tooltip linked from the fees row: a cancelable
        // dialog with a DONE button. Any other id goes to the base class.
        if (id == 203) {
            Dialog dialog = BaseUIUtil.createDialog(this, StringResources.getString(R.string.TRANSACTION_FEES_HSBC_TOOLTIP_TEXT), R.string.DONE,
                    0, null, null, StringResources.getString(R.string.TRANSACTION_FEES));
            dialog.setCancelable(true);
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
        m_adapter = new DetailRowAdapter(this);
        ListView list = findViewById(R.id.trade_list);
        list.setAdapter(m_adapter);
        View header = getLayoutInflater().inflate(R.layout.impact_trade_detail_header, list, false);
        // The header holds the description views and the liquidation container, so those are
        // looked up in the header rather than in the activity.
        list.addHeaderView(header);
        list.setNestedScrollingEnabled(true);
        m_mainDescription = header.findViewById(R.id.description);
        m_secondaryDescription = header.findViewById(R.id.description_2);
        m_botomPannel = findViewById(R.id.bottomPanel);
        m_manageRecInv = findViewById(R.id.manage_recurring_investment);

        // Without extras the defaults are an empty string and UNKNOWN; with extras but a missing
        // key, Bundle.getString returns null.
        m_symbol = getIntent().getExtras() != null ? getIntent().getExtras().getString("atws.trade.symbol") : "";
        m_tradeInfo = getIntent().getExtras() != null ? getIntent().getExtras().getString("atws.trade.info") : "";
        m_secType = getIntent().getExtras() != null ? SecurityType.fromCode(getIntent().getExtras().getString("atws.activity.secType")) : SecurityType.UNKNOWN;
        m_liquidationWarningContainer = header.findViewById(R.id.liquidation_container);
        m_liquidationWarningContainer.setOnClickListener(view -> onLqtClicked());

        // Created after m_secType is read because the holder takes it; the content view serves as
        // both the custom panel and the root.
        m_topPanelHolder = new TradeTopPanelHolder(this, (ViewGroup)contentView(), (ViewGroup)contentView(), m_secType);
    }


    @Override
    public void onDestroyGuarded() {
        // Unregisters the callback added in initCompanyLogo, so logo arrivals after destruction no
        // longer reach this activity.
        CompanyLogoLoader.getInstance().removeCallback(m_companyLogoCallback);
        super.onDestroyGuarded();
    }

    /**
     * Aggregated trade data is not shown on this screen.
     */
    @Override
    public void onTradeDetailsUi(AggTradeDataService.AggTrade dataSummary, AggTradeDataService.AggTradeDetails aggTradesData) {
        //do nothing
    }

    /**
     * Order status updates are not shown on this screen.
     */
    @Override
    public void onOrderStatusUpdate(OrderSubscription order, boolean orderStillRelevant) {
        //do nothing
    }


    @Override
    public void onPause() {
        super.onPause();
        // The top panel's loader is released on every pause.
        m_topPanelHolder.releaseLoader();
    }

    @Override
    public List<CheckableImageView> privacyModeToggles() {
        // Can be asked for before onCreateGuarded has built the holder, in which case no toggles
        // are returned.
        return (m_topPanelHolder != null) ? m_topPanelHolder.getIndicatorsRight() : Collections.emptyList();
    }

    @Override
    public void updateFromRecord(Record rec) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so binding works from any thread.
        runOnUiThread(() -> {
            m_topPanelHolder.bindWithSymbol(rec, m_symbol);
            initCompanyLogo();
        });
    }

    public static class TradeTopPanelHolder extends TopPanelHolder {

        public TradeTopPanelHolder(Activity a, ViewGroup customTopPanel, ViewGroup root, SecurityType secType) {
            super(a, customTopPanel, root, secType);
        }

        /**
         * Funds show symbol, company name and exchange through bindCompanyText. For other types
         * the title starts as the symbol, becomes a sized label when the trade is eligible for
         * action, is formatted, and is set on both title views. The trade's side is bound to both
         * the bid and ask views in every case.
         */
        public void updateTopPanel(String symbol, Trade trade) {
            CharSequence title = symbol;
            if (SecurityType.isFundType(SecurityType.fromCode(trade.getSecType()))) {
                bindCompanyText(symbol, trade.getCompanyName(), trade.getExchange());
            } else {
                // activity can be null, in which case the raw symbol is used as the title without
                // sizing or formatting.
                if (activity != null) {
                    if (TradingUtil.isEligibleForAction(true, trade.getExchange(), trade.getSecType(), null, String.valueOf(trade.getSide()), trade.getContractId(), SecurityType.fromCode(trade.getSecType()).isBag())) {
                        title = TradingUtil.buildSizedLabel(activity, symbol, BaseUIUtil.getSizeText(activity, trade));
                    }
                    title = BaseUIUtil.formatTitle(title);
                }
                if (titleView != null) {
                    titleView.setText(title);
                }
                if (titleViewSecondary != null) {
                    titleViewSecondary.setText(title);
                }
            }
            BaseUIUtil.bindSide(bidView, trade.getSide());
            BaseUIUtil.bindSide(askView, trade.getSide());
        }

        /**
         * Left empty so the base class binds no dates on the trade top panel.
         */
        @Override
        public void bindDates(Record rec) {
        }
    }

    public static class DetailRowAdapter extends TableAdapter {
        public DetailRowAdapter(Activity c) {
            // Starts with an empty column table; the rows come from getRows, which
            // onTradeDetailsUi fills.
            super(c, R.layout.impact_trade_detail_row_layout, 0, new InfoTable(new String[0]));
        }
    }
}
