/*
 * Builds the order-entry screen for one contract. It inflates the layout, creates an
 * ImpactOrderDataHolder through a bridge, and creates a subscription whose results arrive in the
 * overridden callbacks such as updateFromRecordImpl, processOrderRules, checkButtons and
 * onOrderSubmitted. The screen has two modes: a read-only order-status view of an existing order,
 * and an editable view for a new or modified order. isOrderStatusMode(boolean) rebuilds the bottom
 * panel, title and directed-route banner when the mode changes. An order is sent either through
 * the preview dialog or straight to placeOrder through the read-only/read-write switch logic,
 * chosen by the holder's force-preview flag. Updates that can arrive off the main thread are
 * posted with runOnUiThread.
 */
package atws.impact.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import account.Account;
import account.FundsOnHold;
import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.quoteinfopermission.QuoteInfoPermissionBarLogic;
import atws.activity.orders.OvernightTradingAdFragment;
import atws.app.R;
import atws.impact.options.details.ImpactOptPerfDetailFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.FeedbackAwareFragment;
import atws.shared.activity.orders.AccountRepository;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.OrderSubmitCallback;
import atws.shared.activity.orders.OrderDataParcelable;
import atws.shared.activity.orders.CostReportService;
import atws.shared.activity.orders.QuoteData;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.oe2.MarketHours;
import atws.shared.activity.orders.oe2.Oe2EditorBottomSheetDialog;
import atws.shared.activity.orders.oe2.Oe2OrderType;
import atws.shared.orders.OrderStatus;
import atws.shared.orders.preview.OrderPreviewBottomSheetDialogFragment;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.FundsOnHoldWarning;
import atws.shared.ui.ImpactOptionDetailDividendView;
import atws.shared.ui.ImpactOptionGreekView;
import atws.shared.ui.component.TwsSlider;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;
import atws.shared.util.OrderViewUtil;
import atws.shared.util.TradingUtil;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.ContractRecord;
import control.ControlState;
import control.MarketDataAvailability;
import control.Record;
import control.TransactionType;

import crypto.ContractClarificationOrigin;

import messages.HsbcOrderDisclaimer;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import chart.ChartEventListener;

import dialogs.BaseAlertDialog;
import dialogs.SuppressedDialogs;

import app.orders.AbstractOrderPanel;
import app.orders.LogoParam;
import app.orders.MarketHoursParam;
import app.orders.OrderFilledParamItem;
import app.orders.QuantityParam;
import app.orders.label.HeaderParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quote.QuoteItem;

import kotlin.Pair;

import l8.StringUtils;

import messages.InvalidDataException;

import n.Colors;

import orders.AccountOrderItem;
import orders.Order;
import orders.OrderCostUtil;
import orders.OrderDetail;
import orders.OrderParam;
import orders.OrderRequest;
import orders.OrderRulesParcelable;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import s6.ContractClarificationLogic;

import utils.CoordinatorHelper;
import utils.FeaturesHelper;
import utils.Logger2;
import utils.NumberUtils;

import v4.PricePanel;

import z6.AppResources;

public class ImpactOrderEditFragment extends BaseOrderEditFragment<ImpactOrderSubscription, ImpactOrderDataHolder> {
    /**
     * Handed out by underlyingRecordListenable(). The constructor binds it to
     * updateUiFromUnderlyingRecord, so underlying-record updates reach the dividend view on the UI
     * thread.
     */
    private final ChartEventListener m_underlyingSnapshotListenable;
    /**
     * One shared format for the total-estimate amount that refreshTotalEstimate passes to
     * CostReportService.formatAmountWithCurrency.
     */
    private static final DecimalFormat ESTIMATE_FORMAT = NumberUtils.createDecimalFormat();
    private static final String TAG_COMBO_LEGS = "TAG_COMBO_LEGS";
    /**
     * Child-fragment tag for the options performance fragment; onQuantityChanged looks the
     * fragment up by this tag to pass on size changes.
     */
    private static final String TAG_PERFORMANCE_DETAILS = "TAG_PERFORMANCE_DETAILS";
    private View m_cancelOrderButton;
    private TextView m_disclosureBtn;
    private TwsSlider m_transmitSlider;
    private Button m_previewButton;
    private PricePanel m_pricePanel;
    private TextView m_buyingPowerAvailableValue;
    private TextView m_buyingPowerAvailableLabel;
    private TextView m_ibkrCostImpactButton;
    private View m_orderTypeDecorationContainer;
    private TextView m_orderTypeDecorationLabel;
    private ImageView m_orderTypeDecorationIcon;
    private ContractClarificationLogic m_contractClarificationLogic;
    private TextView m_totalEstimateValue;
    private TextView m_debitCreditFlagLabel;
    private View m_estimateAndBuyingPowerSeparator;
    private View m_bottomPanelAdditionalInfoContainer;
    private View m_estimateContainer;
    private TextView m_estimateValueLabel;
    private TextView m_estimateLabel;
    private View m_orderButtons;
    private View m_forecastTraderButtons;
    private Button m_openInForecastTraderButton;
    /**
     * Parcelable state that survives recreation. initOrderEditState replaces it from the saved
     * bundle, and onSaveInstanceGuarded fills in side, quantity mode, cross-currency and the
     * status-mode flag. setAndInitDataHolder copies its flags into each new data holder.
     */
    private ImpactOrderParams m_orderEditState = new ImpactOrderParams();
    /**
     * Raw flag, taken from the launch extra, the restored edit state or the Modify button; code
     * reads it through isOrderStatusMode(), which also requires edit mode.
     */
    private boolean m_isOrderStatusMode;

    private View m_directedStatusPanel;
    private TextView m_directedStatusText;

    private TextView m_qtyAdditionalLabel;
    private View m_optPerfDetailContainer;
    private ImpactOptionDetailDividendView m_optionDividendView;
    private ImpactOptionGreekView m_greekView;
    private QuoteInfoPermissionBarLogic m_quoteInfoPermissionBarLogic;

    private View m_fundsOnHoldContainer;
    private TextView m_fundsOnHoldValue;
    private ImageView m_fundsOnHoldWarning;
    private View m_recInvAds;
    private TextView m_recInvAdsText;

    /**
     * Latches true the first time the record reports snapshot availability, so the snapshot
     * listener setup and the resubscribe in updateFromRecordImpl run only once.
     */
    private boolean m_snapshotMode;
    private TitleViewModel m_titleViewModel;

    /**
     * Set once the options performance section has been set up; after that,
     * initOptPerfDetailSection only changes the container's visibility.
     */
    private boolean m_optPerfDetailShown;

    /**
     * Sliding and tapping the transmit slider both end in handleSubmit, so the two gestures follow
     * the same checks.
     */
    private final TwsSlider.SubmitListener m_sliderListener = new TwsSlider.SubmitListener() {
        @Override
        public void onSlideSubmit(View v) {
            handleSubmit(v);
        }

        @Override
        public void onClickSubmit(View v) {
            handleSubmit(v);
        }

        // A gesture is dropped while the controller is disconnected or before the holder and
        // subscription exist. A submit already in progress, or an event from a view other than the
        // current transmit slider, is logged and dropped, so a second slide does not place the
        // order twice. When the holder forces a preview, the preview dialog opens instead of a
        // transmit.
        private void handleSubmit(View view) {
            ImpactOrderDataHolder dataHolder = dataHolder();
            ImpactOrderSubscription sub = getSubscription();
            if (!AppController.getInstance().isConnected() || dataHolder == null || sub == null) {
                return;
            }
            if (sub.isOrderSubmitting() || view != m_transmitSlider) {
                m_logger.err("handleOrder:Unknown slider-view=" + view);
                return;
            }
            if (dataHolder.isForcePreview()) {
                requestOrderPreview();
            } else {
                transmitOrder();
            }
        }
    };

    /**
     * True only when editing an existing order with the status flag set; for a new order the flag
     * is ignored, so the screen is always editable.
     */
    public boolean isOrderStatusMode() {
        return m_isOrderStatusMode && isEditMode();
    }

    @Override
    public ImpactOrderParams orderEditState() {
        return m_orderEditState;
    }


    @Override
    public String loggerName() {
        return "ImpactOrderEditFragment";
    }

    @Override
    public ImpactOrderSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // setDataHolder creates the subscription once the view has read the launch extras; earlier
        // (BaseFragment.onCreate) there is none yet, so the fragment is attached here.
        if (dataHolder() == null) {
            return null;
        }
        // The subscription captures the launch values read from the intent: record, side, close
        // flag (null becomes false), combo key, initial order type and dominant price, plus the
        // order origin.
        ImpactOrderSubscription subscription = new ImpactOrderSubscription(this, m_record, m_side,
                Logger2.toBoolean(m_closePosition, false), m_comboConidex, m_initialOrderType, m_initialDominantPrice,
                buildOrderOrigin());
        // A predefined launch size goes into the holder and quantity panel as soon as the
        // subscription exists; processOrderRules puts it back later if the rule defaults clear the
        // quantity.
        if (m_predefinedSize != 0) {
            setOrderSize(m_predefinedSize);
        }
        // When an existing order is edited, account selection is driven by that order's id.
        if (isEditMode()) {
            subscription.selectAccount(orderId(), false);
        }
        ((ActivityHolder) subscription).attachFragment(this);
        return subscription;
    }

    /**
     * Switches between the status view and the editable view. The bottom panel is re-inflated
     * first because its layout depends on the mode; then panels, buttons, defaults and the bottom
     * panel are refreshed on the holder. Finally the title is recomputed and the directed-route
     * banner is shown only in status mode.
     */
    public void isOrderStatusMode(boolean impactOrderstatusMode) {
        m_isOrderStatusMode = impactOrderstatusMode;
        View v = rootView();
        initializeButtonsSubPanel(v);

        ImpactOrderDataHolder dataHolder = dataHolder();
        if (dataHolder != null) {
            dataHolder.refreshPanels();
            checkButtons();
            dataHolder.updateDefaults();
            dataHolder.updateBottomPanel();
        }
        setTitle();
        if (m_directedStatusPanel != null) {
            if (impactOrderstatusMode) {
                updateDirectedStatusText(m_record);
            } else {
                m_directedStatusPanel.setVisibility(View.GONE);
            }
        }

        // The order disclaimer is checked again because showHSBCOrderDisclaimer skips status mode;
        // leaving status mode can therefore make it appear.
        ImpactOrderSubscription subscription = getSubscription();
        if (subscription != null) {
            showHSBCOrderDisclaimer(subscription.getOrderPreview());
        }
    }

    @Override
    public void setAndInitDataHolder(ImpactOrderDataHolder dataHolder) {
        super.setAndInitDataHolder(dataHolder);
        dataHolder.applyFlags(m_orderEditState.getFlags());
    }

    /**
     * When the holder forces a preview, the transmit slider is hidden, and outside status mode the
     * preview button takes its place: it is centred, no longer pinned to the end, full width and
     * without a start margin. Without a holder the slider is hidden as well.
     */
    private void adjustForcePreview() {
        BaseOrderEntryDataHolder dataHolder = dataHolder();
        boolean transmitSliderVisible = dataHolder != null && !dataHolder.isForcePreview();
        BaseUIUtil.setVisible(m_transmitSlider, transmitSliderVisible);
        if (null != dataHolder && dataHolder.isForcePreview() && !isOrderStatusMode() && m_previewButton != null) {
            ViewGroup.LayoutParams layoutParams = m_previewButton.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.setMarginStart(0);
                m_previewButton.setLayoutParams(params);
            }
        }
    }

    @Override
    public atws.shared.activity.base.FeedbackAwareFragment createRoRwSwitchLogic() {
        // If the base switch logic does not consume the intent, the order is transmitted directly.
        // transmitOrder reaches this path by calling processIntent with a null intent.
        return new FeedbackAwareFragment(this) {
            @Override
            public String logName() {
                return "ImpactOrderEditFragment.RoRwSwitchLogic";
            }

            @Override
            public boolean processIntent(Activity act, Intent rwIntent) {
                if (super.processIntent(act, rwIntent)) {
                    return true;
                }
                transmitOrderInternal();
                return true;
            }
        };
    }

    /**
     * Uses the host activity's key when the host is a BaseActivity; otherwise the base
     * implementation builds the key.
     */
    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        FragmentActivity act = activity();
        if (act instanceof BaseActivity) {
            return ((BaseActivity) act).createSubscriptionKey();
        } else {
            return super.createSubscriptionKey();
        }
    }

    public ImpactOrderEditFragment() {
        // The listener is bound here, not at its declaration, so the final field holds a method
        // reference to this instance.
        m_underlyingSnapshotListenable = this::updateUiFromUnderlyingRecord;
    }

    private String buildOrderOrigin() {
        // Null when there is no intent data or no such extra. The same value is stored on the
        // order request and on the preview arguments.
        return m_intentData != null ? m_intentData.getStringExtra("atws.act.contractdetails.orderOrigin") : null;
    }

    /**
     * Combos use ContractDescription2's extended symbol. Other contracts build it from the
     * record's fields, taking the underlying from contract details when they exist and null
     * otherwise.
     */
    private String extendedSymbol() {
        Record r = record();
        if (r.isCombo()) {
            return ContractDescription2.extendedSymbol(r);
        } else {
            ContractDetails details = r.contractDetails();
            String contractDescription = details != null ? details.getUnderlying() : null;
            SecurityType secType = SecurityType.fromCode(r.secType());
            return BaseUIUtil.buildExtendedSymbol(r.conidExchange(), secType, contractDescription,
                    r.expiry(), r.strike(), r.description(), r.isCombo());
        }
    }

    /**
     * Chooses the accessibility text for the estimate. Quantity mode reports shares, amount mode
     * reports money. With fullWords set (refreshEstimateLabel passes true for crypto), the plain
     * quantity/amount string replaces the longer "estimated ... full" variant.
     */
    private int getEstimateContentDescription(boolean fullWords) {
        int estimateLabelTextId;
        BaseOrderEntryDataHolder holder = (ImpactOrderDataHolder) dataHolder();
        if (holder != null && holder.isQuantityMode()) {
            estimateLabelTextId = fullWords ? R.string.IMPACT_QUANTITY_ : R.string.IMPACT_ESTIMATED_SHARES_FULL;
        } else {
            estimateLabelTextId = fullWords ? R.string.IMPACT_AMOUNT_ : R.string.IMPACT_ESTIMATED_AMOUNT_FULL;
        }
        return estimateLabelTextId;
    }

    /**
     * Same choice as getEstimateContentDescription, but the non-fullWords case uses the short
     * visible "estimated" strings, not the _FULL ones.
     */
    private int getEstimateLabel(boolean fullWords) {
        int estimateLabelTextId;
        BaseOrderEntryDataHolder holder = (ImpactOrderDataHolder) dataHolder();
        if (holder != null && holder.isQuantityMode()) {
            estimateLabelTextId = fullWords ? R.string.IMPACT_QUANTITY_ : R.string.IMPACT_ESTIMATED_SHARES;
        } else {
            estimateLabelTextId = fullWords ? R.string.IMPACT_AMOUNT_ : R.string.IMPACT_ESTIMATED_AMOUNT;
        }
        return estimateLabelTextId;
    }

    private String getMultiplier() {
        // Reads from the snapshot record when market data is snapshot-only; returns null when
        // there is no record.
        Record record = isSnapshotRecordEligible() ? getSnapshotRecord() : record();
        return record != null ? record.multiplier() : null;
    }

    /**
     * The section applies only to non-combo options whose security type
     * ImpactOptPerfDetailFragment allows. The first eligible call wires the header toggle and, on
     * a fresh start, adds the child fragment seeded with the current quantity. After a restore the
     * fragment already exists, so only the expanded state kept in the subscription is reapplied.
     */
    private void initOptPerfDetailSection(Bundle savedInstanceState, final View v) {
        Boolean isOpt = m_record.isOption();
        boolean showPerfDetail = isOpt != null && isOpt &&
                ImpactOptPerfDetailFragment.allowForSecType(SecurityType.fromCode(m_record.secType())) && !m_record.isCombo();
        if (!m_optPerfDetailShown && showPerfDetail) {
            BaseUIUtil.setVisible(m_optPerfDetailContainer, showPerfDetail);
            m_optPerfDetailShown = showPerfDetail;
            ImpactOrderSubscription subscription = getSubscription();

            if (showPerfDetail) {
                v.findViewById(R.id.impact_oe_opt_perf_detail_header).setOnClickListener(v5 -> toggleOptPerfDetail());
                if (savedInstanceState == null) {
                    ImpactOptPerfDetailFragment perfDetailsFragment = new ImpactOptPerfDetailFragment();
                    // Quantity defaults to 1 when the holder has none or an invalid one. intValue
                    // truncates, so 2.7 becomes 2.
                    int lastOrderQuantity = 1;
                    ImpactOrderDataHolder orderDataHolder = dataHolder();
                    if (orderDataHolder != null) {
                        Double val = orderDataHolder.quantity();
                        if (!Logger2.isNull(val) && Logger2.isValid(val)) {
                            lastOrderQuantity = val.intValue();
                        }
                    }
                    // Sell orders pass a negative quantity to the performance fragment: 3 on side
                    // 'S' becomes -3, and 3 on a buy stays 3.
                    perfDetailsFragment.setData(m_record, side() == 'S' ? -Math.abs(lastOrderQuantity) : lastOrderQuantity);
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.opt_performance_container, perfDetailsFragment, TAG_PERFORMANCE_DETAILS).commit();
                } else {
                    setOptPerfDetailSectionExpanded(subscription.isOptPerfDetailExpanded());
                }
                EventTracker.bindHelpLink(m_optPerfDetailContainer.findViewById(R.id.perf_infoSign),
                        "options_profit_probability_performance_graph");
            }
        } else {
            // Once the section has been shown, or when the contract is not eligible, only
            // visibility follows showPerfDetail.
            BaseUIUtil.setVisible(m_optPerfDetailContainer, showPerfDetail);
        }
    }

    /**
     * Clears and re-inflates the bottom panel. The status layout is used only when editing in
     * status mode; every other case gets the new-order layout. All bottom-panel view fields are
     * looked up again here because the previous views have been removed from the panel.
     */
    private void initializeButtonsSubPanel(View rootView) {
        ViewGroup bottomPanel = rootView.findViewById(R.id.bottomPanel);
        bottomPanel.removeAllViews();

        int bottomPanelLayoutId;
        if (isEditMode() && isOrderStatusMode()) {
            bottomPanelLayoutId = R.layout.impact_order_entry_bottom_panel;
        } else {
            bottomPanelLayoutId = R.layout.impact_order_entry_bottom_panel_for_new_order;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        bottomPanel.addView(layoutInflater.inflate(bottomPanelLayoutId, bottomPanel, false));

        m_previewButton = bottomPanel.findViewById(R.id.oe_preview_button);
        m_transmitSlider = bottomPanel.findViewById(R.id.SliderTransmit);
        if (m_previewButton != null) {
            // In status mode this button is labelled Modify by checkButtons and switches the
            // screen to the editable view. Otherwise it opens the order preview.
            m_previewButton.setOnClickListener(v -> {
                if (isOrderStatusMode()) {
                    isOrderStatusMode(false);
                } else {
                    requestOrderPreview();
                }
            });
        }
        if (m_transmitSlider != null) {
            m_transmitSlider.setOnSubmitListener(m_sliderListener);
        }
        ImpactOrderDataHolder dataHolder = dataHolder();
        // The slider is bound to the holder and force-preview is applied only when both exist. The
        // first call from onViewCreatedGuarded already has a holder, because setDataHolder runs
        // before it.
        if (null != dataHolder && null != m_transmitSlider) {
            dataHolder.bindTransmitSlider(m_transmitSlider);
            adjustForcePreview();
        }
        m_cancelOrderButton = bottomPanel.findViewById(R.id.oe_cancel_order_button);
        if (m_cancelOrderButton != null) {
            m_cancelOrderButton.setOnClickListener(v -> showDialog(12));
        }

        // The additional-info container is hidden in status mode. The estimate row and its
        // separator always start hidden; refreshEstimateLabel shows them once estimate text
        // arrives.
        boolean estimateContainerVisible = !isOrderStatusMode();
        m_bottomPanelAdditionalInfoContainer = bottomPanel.findViewById(R.id.oe_bottom_panel_additional_info_container);
        m_estimateContainer = m_bottomPanelAdditionalInfoContainer.findViewById(R.id.oe_estimate_container);
        m_estimateValueLabel = bottomPanel.findViewById(R.id.oe_total_estimate);
        m_estimateLabel = bottomPanel.findViewById(R.id.oe_total_estimate_label);

        m_estimateAndBuyingPowerSeparator = bottomPanel.findViewById(R.id.oe_estimate_and_buying_power_separator);
        m_estimateContainer.setVisibility(View.GONE);
        m_estimateAndBuyingPowerSeparator.setVisibility(View.GONE);
        BaseUIUtil.setVisible(m_bottomPanelAdditionalInfoContainer, estimateContainerVisible);

        QuoteData quoteData = null;
        ImpactOrderSubscription subscription = getSubscription();
        if (subscription != null) {
            quoteData = subscription.getQuoteData();
        }
        // The currency-conversion disclosure shows only when quote data marks available cash as
        // estimated; missing quote data or a null flag counts as false.
        boolean fxButtonVisible = quoteData != null && Logger2.toBoolean(quoteData.availableCashEstimated(), false);
        m_disclosureBtn = bottomPanel.findViewById(R.id.crossCurrencyDisclosureButton);
        if (m_disclosureBtn != null) {
            BaseUIUtil.setVisible(m_disclosureBtn, fxButtonVisible);
            m_disclosureBtn.setOnClickListener(v -> EventTracker.openHelp("disclosure_auto_curr_conv", R.string.DISCLOSURE));
        }

        m_ibkrCostImpactButton = bottomPanel.findViewById(R.id.ibkrCostImpactButton);
        m_ibkrCostImpactButton.setOnClickListener(v -> requestOrderPreviewWithIbkrEuCostReport());

        m_buyingPowerAvailableValue = bottomPanel.findViewById(R.id.buyingPowerValueTextView);
        m_buyingPowerAvailableLabel = bottomPanel.findViewById(R.id.buyingPowerLabelTextView);
        // buyingPower returns a pair: the first element is the label text, the second the value
        // text.
        if (m_buyingPowerAvailableValue != null && m_buyingPowerAvailableLabel != null && quoteData != null) {
            Pair pair = quoteData.buyingPower(record());
            m_buyingPowerAvailableValue.setText((CharSequence) pair.getSecond());
            m_buyingPowerAvailableLabel.setText((CharSequence) pair.getFirst());
        }

        m_orderButtons = bottomPanel.findViewById(R.id.order_buttons_container);
        m_forecastTraderButtons = bottomPanel.findViewById(R.id.forecast_trader_buttons_container);
        m_openInForecastTraderButton = bottomPanel.findViewById(R.id.open_in_forecast_trader_button);
        if (m_openInForecastTraderButton != null) {
            m_openInForecastTraderButton.setOnClickListener(view -> openForecastTrader());
            // The button text includes the current A/B test label formatted into the resource
            // string.
            String buttonWithAbNote = AppResources.format(R.string.FORECAST_TRADER_OPEN_AB, FeaturesHelper.AbTest.label());
            OrderViewUtil.setButtonText(m_openInForecastTraderButton, buttonWithAbNote);
        }
        // setupToIncreaseOeHeight gets the slider when the layout has one, else the
        // additional-info container when it is visible, else the preview button.
        View transmitOrPreviewButton = m_transmitSlider != null ? m_transmitSlider :
                estimateContainerVisible ? m_bottomPanelAdditionalInfoContainer : m_previewButton;
        View bottomPanelContainer = rootView.findViewById(R.id.order_edit_bottom_panel);
        setupToIncreaseOeHeight(bottomPanelContainer, transmitOrPreviewButton);
    }

    /**
     * The price panel variant depends on the mode, so the container is emptied and a new panel is
     * created each call.
     */
    private void initializePricePanel(View rootView) {

        ViewGroup priceRootContainer = rootView.findViewById(R.id.pricePanelContainer);
        priceRootContainer.removeAllViews();
        m_pricePanel = PricePanel.Factory.create(isOrderStatusMode(), getActivity(), priceRootContainer);
        m_pricePanel.setUnderlying(underlying());
        m_pricePanel.setSnapshotClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does something only when the record's availability is snapshot and
                // requestSnapshot reports success. The panel then refreshes from the controller's
                // record for the same conid.
                if (MarketDataAvailability.isSnapshot(m_record != null ? m_record.marketDataAvailability() : null)) {
                    if (getOrCreateSubscription().requestSnapshot()) {
                        final String conid = m_record != null ? m_record.conidExchange() : null;
                        Record record = AppController.getInstance().getRecord(conid);
                        m_pricePanel.updateSnapshot(record);
                    }
                }
            }
        });
    }

    /**
     * BAG contracts show symbol and description separated by a space; every other type uses the
     * extended symbol, with null turned into an empty string.
     */
    public String contractDescription() {
        SecurityType secType = SecurityType.fromCode(m_record.secType());
        ContractRecord rec = record();
        if (SecurityType.BAG.equals(secType)) {
            return rec.symbol() + " " + rec.description();
        } else {
            return StringUtils.nullToEmpty(extendedSymbol());
        }
    }

    private boolean isOptOrCombo() {
        SecurityType secType = SecurityType.fromCode(m_record.secType());
        return SecurityType.isOption(secType) || SecurityType.isBagType(secType);
    }

    /**
     * Prefers the underlying from the record's contract details. Without those it uses
     * contractDetails(), falling back to its symbol when the underlying is empty. The result is
     * never null.
     */
    public String underlying() {
        ContractDetails details = record().contractDetails();
        String contractDescription;
        if (details != null) {
            contractDescription = details.getUnderlying();
        } else {
            contractDescription = contractDetails().getUnderlying();
            if (!StringUtils.isNotEmpty(contractDescription)) {
                contractDescription = contractDetails().symbol();
            }
        }
        return StringUtils.nullToEmpty(contractDescription);
    }

    public ChartEventListener underlyingRecordListenable() {
        return m_underlyingSnapshotListenable;
    }

    /**
     * A delayed transition on the profile container animates the show or hide, and the indicator
     * icon switches between minus and plus.
     */
    private void setOptPerfDetailSectionExpanded(boolean expanded) {
        ViewGroup v = rootView().findViewById(R.id.opt_performance_profile_container);
        // The transition is started on the container whose visibility is about to change.
        TransitionManager.beginDelayedTransition(v, new AutoTransition());
        BaseUIUtil.setVisible(v, expanded);
        ImageView decor = rootView().findViewById(R.id.expansion_indicator);
        decor.setImageResource(expanded ? R.drawable.circle_outlined_minus : R.drawable.circle_outlined_plus);
        BaseOrderEntryDataHolder dataHolder = dataHolder();
        View chart = findViewById(R.id.performance_chart);
        if (dataHolder != null && expanded && chart != null) {
            final NestedScrollView nestedScrollView = dataHolder.scrollView();
            // The 200 ms delay lets the expanded container lay out before the chart's bottom is
            // read inside the posted task; the scroll then brings the whole chart into view.
            nestedScrollView.postDelayed(() -> nestedScrollView.smoothScrollTo(0, chart.getBottom()), 200);
        }
    }

    /**
     * Returns early until the title view model and the record exist. Modifying a non-option gives
     * a plain "modify" title. Options get the side label plus the extended symbol, with a modify
     * prefix when modifying; combos get no side label. Other types get side label plus underlying,
     * with the last price appended when TradingUtil allows it.
     */
    private void setTitle() {
        if (m_titleViewModel == null) {
            return;
        }
        Record rec = record();
        if (rec == null) {
            return;
        }
        SecurityType secType = rec.securityType();
        TransactionType transactionType = TransactionType.fromCode(side());
        boolean modifyMode = !isOrderStatusMode() && isEditMode();
        boolean optOrCombo = SecurityType.isOption(secType) || SecurityType.isBagType(secType);
        CharSequence text;
        if (modifyMode && !optOrCombo) {
            text = AppResources.string(R.string.MODIFY_ORDER);
        } else if (optOrCombo) {
            String extendedSymbol = ContractDescription2.extendedSymbol(rec);
            if (!SecurityType.isBagType(secType)) {
                extendedSymbol = transactionType.getLabel() + " " + extendedSymbol;
            }
            text = modifyMode ? AppResources.string(R.string.MODIFY_ORDER) + ": " + extendedSymbol : extendedSymbol;
        } else {
            CharSequence localSymbol = TradingUtil.showPriceInTitle(rec)
                    ? TradingUtil.appendPrice(getContext(), underlying(),
                            BaseUIUtil.formatPrice(m_titleViewModel.lastPrice(), record()))
                    : underlying();
            text = TextUtils.concat(transactionType.getLabel(), " ", BaseUIUtil.toTitleText(localSymbol));
        }
        m_titleViewModel.setTitle(text);
        // Because status mode implies edit mode, the expiry subtitle appears only for an existing
        // order whose security type has an expiry.
        if ((isOrderStatusMode() || isEditMode()) && SecurityType.hasExpiry(secType)) {
            m_titleViewModel.setSubtitle(rec.subtitleInfo().text());
        }
    }

    /**
     * The expanded flag lives in the subscription, so initOptPerfDetailSection can reapply it
     * after recreation. The subscription must exist when the header is tapped.
     */
    private void toggleOptPerfDetail() {
        ImpactOrderSubscription subscription = getSubscription();
        boolean expanded = !subscription.isOptPerfDetailExpanded();
        subscription.setOptPerfDetailExpanded(expanded);
        setOptPerfDetailSectionExpanded(expanded);
    }

    public Account account() {
        // Reads the field directly, so it fails if called before setDataHolder.
        return m_dataHolder.account();
    }

    /**
     * Logs and returns null when the fragment is detached, so callers must check the result.
     */
    @Override
    public FragmentActivity activity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        logger().err(".activity: attached to none-BaseActivity");
        return null;
    }

    @Override
    public void childNavigation(boolean childNavigation) {}

    @Override
    public void initOrderEditState(Bundle savedInstanceState) {
        m_orderEditState = (ImpactOrderParams) restoreOrderEditState(savedInstanceState);
    }

    /**
     * Decided from the live record's availability, not the snapshot record's.
     */
    @Override
    public boolean isSnapshotRecordEligible() {
        return MarketDataAvailability.isSnapshot(record().marketDataAvailability());
    }

    @Override
    public void onPostResumeGuarded() {
        // Before a data holder exists the whole resume step is skipped, including the base class
        // work.
        ImpactOrderDataHolder dataHolder = dataHolder();
        if (dataHolder == null) {
            return;
        }
        super.onPostResumeGuarded();
        Order order = getOrCreateSubscription().getOrder();
        // When an existing order is being edited and the subscription's order carries status, it
        // is loaded into the holder and checked for completion before the bottom panel and
        // defaults refresh.
        if (isOrderEditModeWithRecord() && order instanceof Order.StatusState) {
            dataHolder.setOrder(order);
            checkOrderIsDone();
        }
        dataHolder.updateBottomPanel();
        dataHolder.updateDefaults();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_order_entry, container, false);
        onBaseCreateViewGuarded(view, savedInstanceState);

        m_recInvAds = view.findViewById(R.id.recurring_investment_ads);
        m_recInvAdsText = view.findViewById(R.id.recurring_investment_ads_text);
        m_recInvAds.setOnClickListener(v -> openRecurringInvestments());


        // If the subscription already exists when the view is created, the overnight ad and the
        // disclaimer are rebuilt from its stored rules and preview.
        ImpactOrderSubscription subscription = getSubscription();
        if (subscription != null) {
            addOvernightTradingAdIfNeeded(view, subscription.getOrderRules());
            showHSBCOrderDisclaimer(subscription.getOrderPreview());
        }
        BaseUIUtil.setupLinks((TextView) view.findViewById(R.id.disclaimer_link), null);
        return view;
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        // The clarification logic is created in onViewCreatedGuarded and can be null if the view
        // was never created.
        if (m_contractClarificationLogic != null) {
            m_contractClarificationLogic.destroy();
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        super.onDestroyViewGuarded();
        // The slider is torn down with the view; initializeButtonsSubPanel creates a new one for
        // the next view.
        if (m_transmitSlider != null) {
            m_transmitSlider.destroy();
        }
    }

    @Override
    public void onResumeGuarded() {
        // Record and snapshot listeners are registered again on every resume.
        super.onResumeGuarded();
        setRecordListener(true);
        setSnapshotListenerIfNeeded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        // Requires a data holder: the holder is read without a null check. The raw status-mode
        // flag, not isOrderStatusMode(), is saved as the enabled state, which onViewCreatedGuarded
        // reads back.
        onBaseSaveInstanceGuarded(outState);
        m_orderEditState.setSide(m_side);
        BaseOrderEntryDataHolder holder = (ImpactOrderDataHolder) (dataHolder());
        m_orderEditState.setQuantityMode(holder.isQuantityMode());
        m_orderEditState.setCrossCurrency(holder.isCrossCurrency());
        m_orderEditState.setEnabled(m_isOrderStatusMode);

        saveOrderDataDirtyFlags();
        outState.putParcelable("atws.act.order.edit_state", m_orderEditState);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // The holder is created first. setDataHolder then creates the subscription, which the
        // later steps use.
        setDataHolder(new ImpactOrderDataHolder(new ImpactOrderEditFragmentBridge(this)));
        boolean orderStatusMode;
        // On a fresh launch the intent extra decides, defaulting to status mode. On restore the
        // saved enabled flag decides, and a missing state also means status mode.
        if (savedInstanceState == null && m_intentData != null) {
            orderStatusMode = m_intentData.getBooleanExtra("impact.orderedit.orderstatus_mode", true);
        } else {
            ImpactOrderParams state = orderEditState();
            orderStatusMode = state == null || state.isEnabled();
        }
        isOrderStatusMode(orderStatusMode);
        setRecordListener(true);

        View titlePanel = view.findViewById(R.id.titlePanel);
        m_titleViewModel = new TitleViewModel(titlePanel);
        m_titleViewModel.setBackClickListener(v -> {
            Activity act = getActivityIfSafe();
            if (act != null) {
                act.onBackPressed();
            }
        });
        setTitle();

        View row;
        TextView label;
        CharSequence cs;
        boolean isLabelVisible = false;

        row = view.findViewById(R.id.orderTypeHolder);
        label = row.findViewById(R.id.RowLabel);
        cs = underlying();
        TransactionType transactionType = TransactionType.fromCode(side());
        // The order-type row reads as buy or sell "at" the underlying, with separate option/combo
        // wording. Short sells use the sell wording, and any other side shows only the underlying.
        if (transactionType.isBuy()) {
            int messageId = isOptOrCombo() ? R.string.IMPACT_BUY_AT_ : R.string.IMPACT_BUY_AT;
            label.setText(AppResources.format(messageId, cs));
        } else if (transactionType.isSell() || transactionType == TransactionType.SELL_SHORT) { // SELL or SSHORT
            int messageId = isOptOrCombo() ? R.string.IMPACT_SELL_AT_ : R.string.IMPACT_SELL_AT;
            label.setText(AppResources.format(messageId, cs));
        } else {
            label.setText(cs);
        }

        // Must run before the rules arrive: processOrderRules calls updateParamPanels, which
        // returns early until the quantity panel exists.
        initParamPanels(view);
        row = view.findViewById(R.id.qtyLabelHolder);
        m_qtyAdditionalLabel = row.findViewById(R.id.AdditionalLabel);
        BaseUIUtil.setVisible(m_qtyAdditionalLabel, isLabelVisible);

        row = view.findViewById(R.id.LinearLayoutTotalEstimateHolder);
        // The total-estimate row is used only for options and combos. For other types
        // m_totalEstimateValue stays null, and refreshTotalEstimate returns at once.
        if (!isOptOrCombo()) {
            BaseUIUtil.setVisible(row, false);
        } else {
            m_totalEstimateValue = row.findViewById(R.id.TotalEstimateValue);
            m_totalEstimateValue.setText(AppResources.string(R.string.N_A));
            m_debitCreditFlagLabel = row.findViewById(R.id.debit_credit_flag);
            BaseUIUtil.setVisible(m_debitCreditFlagLabel, false);
        }

        View presetAppliedStatus = view.findViewById(R.id.preset_applied);
        presetAppliedStatus.setVisibility(View.GONE);
        View presetAppliedError = view.findViewById(R.id.preset_applied_error);
        presetAppliedError.setVisibility(View.GONE);

        View v = rootView();
        initializeButtonsSubPanel(v);
        initializePricePanel(view);

        Activity act = getActivity();
        // These two fields are looked up again from the whole activity window, replacing the
        // references set while building the bottom panel.
        m_buyingPowerAvailableValue = act.findViewById(R.id.buyingPowerValueTextView);
        m_buyingPowerAvailableLabel = act.findViewById(R.id.buyingPowerLabelTextView);
        View tifTipLink = v.findViewById(R.id.tif_info_link);
        String secType = m_record != null ? m_record.secType() : null;
        // Crypto contracts get a help link for time-in-force.
        if (tifTipLink != null && SecurityType.isCryptoType(SecurityType.fromCode(secType))) {
            tifTipLink.setVisibility(View.VISIBLE);
            tifTipLink.setOnClickListener(v1 -> EventTracker.openHelp("crypto_buy_limit_info", 0));
        }

        m_orderTypeDecorationContainer = v.findViewById(R.id.impact_oe_order_type_decoration);
        m_orderTypeDecorationLabel = v.findViewById(R.id.impact_oe_order_type_decor_text);
        m_orderTypeDecorationIcon = v.findViewById(R.id.impact_oe_order_type_decor_icon);
        m_orderTypeDecorationContainer.setVisibility(View.GONE);

        m_fundsOnHoldContainer = v.findViewById(R.id.funds_on_hold_container);
        m_fundsOnHoldValue = v.findViewById(R.id.funds_on_hold_value);
        m_fundsOnHoldWarning = v.findViewById(R.id.funds_on_hold_warning);

        setWatermark();

        // Must exist before requestClarification runs; processOrderRules and
        // refreshOrderTypeDecoration call it without a null check.
        m_contractClarificationLogic = new ContractClarificationLogic(v, R.id.impact_oe_clarification_decoration);
        // The quote/permission bar starts from the snapshot record when data is snapshot-only.
        Record record = isSnapshotRecordEligible() ? getSnapshotRecord() : record();
        m_quoteInfoPermissionBarLogic = new QuoteInfoPermissionBarLogic(v, record, QuoteInfoPermissionBarLogic.ORDER_ENTRY);

        View qrv = v.findViewById(R.id.quote_info_and_permission_bar_holder);
        if (qrv != null) {
            qrv.setBackgroundColor(Colors.PANEL_BACKGROUND);
        }
        m_optPerfDetailContainer = v.findViewById(R.id.impact_oe_opt_perf_detail);

        initOptPerfDetailSection(savedInstanceState, v);

        // The combo legs fragment is added synchronously only on a fresh start for a contract with
        // legs. Every other case, including a restore, hides the container.
        boolean showCombo = !m_record.legs().isEmpty();
        if (savedInstanceState == null && showCombo) {
            Bundle args = new Bundle();
            args.putString("atws.activity.conidExchange", record().conidExchange());
            args.putParcelable("atws.contractdetails.data", m_contract);
            Fragment comboLegs = new ImpactComboOrderLegsFragment();
            comboLegs.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.combo_legs_container,
                    comboLegs, TAG_COMBO_LEGS).commitNow();
        } else {
            BaseUIUtil.setVisible(view.findViewById(R.id.combo_legs_container), false);
        }

        m_optionDividendView = (ImpactOptionDetailDividendView) v.findViewById(R.id.dividend_section);

        m_greekView = (ImpactOptionGreekView) v.findViewById(R.id.greek_section);
        EventTracker.bindHelpLink(view.findViewById(R.id.infoSign), "options_greeks");

        ImpactOrderSubscription subscription = getSubscription();
        // For an incomplete record (isIncompleteWithVdr), a free snapshot is requested when the
        // snapshot record still has no market data.
        if (subscription != null && isIncompleteWithVdr()) {
            Record snapshotRecord = getSnapshotRecord();
            if (snapshotRecord != null && !AccountRepository.hasMarketData(snapshotRecord)) {
                subscription.requestFreeSnapshot();
            }
        }

        m_directedStatusPanel = view.findViewById(R.id.directed_exchange_panel);
        m_directedStatusText = m_directedStatusPanel.findViewById(R.id.directed_exchange_text);
        // Same rule as in isOrderStatusMode(boolean): the directed-route banner appears only in
        // status mode.
        if (isOrderStatusMode()) {
            updateDirectedStatusText(m_record);
        } else {
            m_directedStatusPanel.setVisibility(View.GONE);
        }

        new CoordinatorHelper().attach(this, view.findViewById(R.id.coordinator));
    }

    /**
     * Returns whether an open bottom-sheet editor was dismissed, and false when detached, so the
     * caller can decide whether to handle back itself.
     */
    public boolean onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return Oe2EditorBottomSheetDialog.dismissEditor(activity);
        }
        return false;
    }

    public void onQuantityChanged(Double size) {
        // Null or invalid sizes are ignored. Sell sizes are negated as in
        // initOptPerfDetailSection, so 4 becomes -4. Without the performance fragment, for example
        // on a stock, the call is only logged.
        if (Logger2.isNull(size) || !Logger2.isValid(size)) {
            return;
        }
        final Fragment perfDetail = getChildFragmentManager().findFragmentByTag(TAG_PERFORMANCE_DETAILS);
        if (perfDetail != null) {
            int qty = size.intValue();
            ((ImpactOptPerfDetailFragment) perfDetail).onSizeChanged(side() == 'S' ? -Math.abs(qty) : qty);
        } else {
            logger().err(".onQuantityChanged perfDetails is null");
        }

    }

    @Override
    public int listId() {
        return -1;
    }

    @Override
    public String getNameForLog() {
        return "Impact Order edit";
    }

    @Override
    public int bottomPanelExtraPadding() {
        return AppResources.dimension(R.dimen.impact_s);
    }

    @Override
    public void onOrderSubmitted(Activity activity, Long orderId, String orderTag) {
        // When order status is enabled and the user setting asks for it, the fragment's own
        // arguments are reused with order id, side and conid added to open the post-trade screen.
        // The activity finishes in every case. requireArguments fails if no arguments were set.
        BaseOrderEntryDataHolder orderDataHolder = (ImpactOrderDataHolder) dataHolder();
        if (AppController.getInstance().features().orderStatusEnabled()
                && PersistentSettings2.registry.openOrderStatusOnSubmit()) {
            Bundle args = requireArguments();
            args.putLong("atws.act.order.orderId", orderId);
            args.putChar("atws.act.contractdetails.orderSide", orderDataHolder.side());
            args.putString("atws.activity.conidExchange", m_record.conidExchange());
            Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getPostTradeExperienceActivityClass());
            intent.putExtras(args);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onOrderDone(String orderStatus) {
        // A finished order can no longer be previewed or sent.
        BaseUIUtil.setVisible(m_previewButton, false);
        BaseUIUtil.setVisible(m_transmitSlider, false);
    }

    /**
     * Does nothing until the bottom panel and holder exist. Order buttons and forecast buttons are
     * mutually exclusive, chosen by isForecastContract().
     */
    @Override
    public void checkButtons() {
        ImpactOrderDataHolder dataHolder = dataHolder();
        if (m_previewButton == null || dataHolder == null) {
            return;
        }
        BaseUIUtil.setVisible(m_orderButtons, !dataHolder.isForecastContract());
        BaseUIUtil.setVisible(m_forecastTraderButtons, dataHolder.isForecastContract());
        ImpactOrderSubscription subscription = getSubscription();
        Order order = null;
        if (subscription != null) {
            order = subscription.getOrder();
        }

        // A done order hides every action. Otherwise the button reads Modify in status mode and
        // Preview in edit mode, and force-preview layout is applied again.
        if (BaseOrderEditFragment.isOrderDone(order)) {
            logger().log(".checkButtons hiding transmitSlider since OrderStatus is done, " + order, true);
            BaseUIUtil.setVisible(m_previewButton, false);
            BaseUIUtil.setVisible(m_cancelOrderButton, false);
            BaseUIUtil.setVisible(m_transmitSlider, false);
        } else if (m_previewButton != null) {
            m_previewButton.setText(isOrderStatusMode() ? R.string.MODIFY : R.string.IMPACT_PREVIEW);
            adjustForcePreview();

            // In status mode the actions need the holder to allow changes and an order that is
            // modifiable. A new order is always enabled. Modifying an existing order requires
            // changes in the holder.
            boolean actionButtonsEnabled = isOrderStatusMode() ? dataHolder.canModify() && order != null && order.isModifiable()
                    : (!isEditMode() || dataHolder.hasChanges());
            m_previewButton.setEnabled(actionButtonsEnabled);
            if (m_transmitSlider != null) {
                m_transmitSlider.setEnabled(actionButtonsEnabled);
                dataHolder.bindTransmitSlider(m_transmitSlider);
            }
            // Cancel shows only in status mode, when no cancel is pending and the order is
            // cancellable with a status code that allows cancellation.
            BaseUIUtil.setVisible(m_cancelOrderButton, !dataHolder.isCancelRequested() && order != null && order.isCancellable()
                    && isOrderStatusMode() && OrderStatus.cancellationAllowed((String) order.statusCode()));
        }
        // While a submit is in progress the slider shows progress; otherwise it is reset to its
        // start so the user can slide again.
        if (m_transmitSlider != null && getOrCreateSubscription().isOrderSubmitting()) {
            m_transmitSlider.showProgress();
        } else {
            resetSliders();
        }
        Activity activity = activity();
        // The disclosure button is looked up again in the activity window and updated with the
        // same estimated-cash rule as in initializeButtonsSubPanel.
        View cache = activity != null ? activity.findViewById(R.id.crossCurrencyDisclosureButton) : null;
        if (cache != null && subscription != null) {
            QuoteData quoteData = subscription.getQuoteData();
            boolean fxButtonVisible = quoteData != null && Logger2.toBoolean(quoteData.availableCashEstimated(), false);
            BaseUIUtil.setVisible(cache, fxButtonVisible);
            cache.setOnClickListener(view -> EventTracker.openHelp("disclosure_auto_curr_conv", R.string.DISCLOSURE));
        }
    }

    @Override
    public void notifyRootContainerIfNeeded() {
    }

    @Override
    public void processIbalgoParameters() {
        // Algorithmic order parameters are not supported on this screen; the call is only logged.
        m_logger.err("processIbalgoParameters: NO IBALGO support");
    }

    @Override
    public void processIbalgoConfig() {
        m_logger.err("processIbalgoConfig: NO IBALGO support");

    }

    @Override
    public void processOrderRules(OrderRulesResponse rules, char side) {
        // Rules that arrive after the activity is gone are ignored.
        if (getActivityIfSafe() == null) {
            logger().err(".processOrderRules ignored: activity is missing or dead");
            return;
        }
        ImpactOrderDataHolder orderDataHolder = dataHolder();
        // The order matters: rules go into the holder first, then default data and defaults, which
        // can clear the quantity. After that come the panels, the parameter panels with the new
        // rules, the order type and the clarification request.
        orderDataHolder.applyOrderRules(rules, side);
        updateFromDefaultData(rules.defaultData());
        orderDataHolder.updateDefaults();
        // The rules' defaults clear the quantity: a predefined size is put back.
        if (m_predefinedSize != 0 && orderDataHolder.quantity() == null) {
            setOrderSize(m_predefinedSize);
        }
        orderDataHolder.refreshPanels();
        updateParamPanels(rules);
        orderDataHolder.refreshOrderType();
        requestClarification();
        OrderCostUtil p = rules.costInfo();
        // The cost-impact button appears only when the rules carry a cost report.
        BaseUIUtil.setVisible(m_ibkrCostImpactButton, p != null && p.hasCostReport());

        addOvernightTradingAdIfNeeded(getView(), rules);
    }

    @Override
    public ActivityStateMask activityStateMask() {
        // Null when the host is not a BaseActivity.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).states() : null;
    }

    @Override
    public boolean activitySupportsWideScreen() {
        return false;
    }

    @Override
    public BondFlagsList createFlagHolders() {
        // Adds the quote fields this screen reads: prices, availability, multiplier, symbol,
        // directed exchange, third-party details, price text, security type, and the permission
        // bar's fields.
        BondFlagsList l = super.createFlagHolders().add(RequestConstants.ASK)
                .add(RequestConstants.BID).add(RequestConstants.LAST).add(RequestConstants.CLOSE)
                .add(RequestConstants.MARKET_DATA_AVAILABILITY).add(RequestConstants.MULTIPLIER)
                .add(RequestConstants.SYMBOL).add(RequestConstants.DIRECTED_EXCHANGE).add(RequestConstants.THIRD_PARTY_DETAILS)
                .add(RequestConstants.PRICE_TEXT).add(RequestConstants.SEC_TYPE)
                .addAll(QuoteInfoPermissionBarLogic.FLAGS);

        // Greeks and implied volatility are requested only for option types that the performance
        // view supports.
        if (ImpactOptPerfDetailFragment.allowForSecType(m_record.securityType())) {
            l.addAll(ImpactOptionGreekView.FLAGS).add(RequestConstants.IMPLIED_VOLATILITY);
        }
        return l;
    }

    /**
     * Returns null without contract details. The message offers to disable or enable overnight
     * trading depending on its current state.
     */
    @Override
    public AlertDialog createOvernightTradingSwitchDialog(final Bundle args) {
        QuoteItem contract = contractDetails();
        if (contract != null) {
            BaseAlertDialog alertDialog = new BaseAlertDialog(getActivity(), 200, true, false);
            boolean switchState = contract.overnightTrading().isEnabled();
            alertDialog.setMessage(switchState ? R.string.DISABLE_OVERNIGHT_TRADING_DIALOG_MESSAGE : R.string.ENABLE_OVERNIGHT_TRADING_DIALOG_MESSAGE);
            alertDialog.setPositiveButton(AppResources.string(R.string.YES), () -> {
                // Yes applies the requested state from the arguments, but only while the fragment
                // is still attached.
                if (getActivityIfSafe() == null) {
                    logger().log(".createOvernightTradingSwitchDialog failed: fragment destroyed");
                    return;
                }
                boolean overnightTradingEnabled = args.getBoolean("atws.act.order.overnight_trading_enable_or_disable");
                switchOvernightTrading(overnightTradingEnabled);
            });
            // No undoes the switch the user just flipped, using the state captured when the dialog
            // was built.
            alertDialog.setNegativeButton(AppResources.string(R.string.NO), () -> {
                AccountOrderItem savedTif = (AccountOrderItem) args.getSerializable("atws.act.order.overnight_trading.rollback.tif");
                revertOvernightTradingSwitchPosition(switchState, savedTif);
            });

            return alertDialog;
        }
        return null;
    }

    /**
     * Closes the editor sheet first. A saved time-in-force is restored when present; otherwise the
     * overnight flag goes back to the state it had before the switch.
     */
    private void revertOvernightTradingSwitchPosition(boolean switchState, AccountOrderItem savedTif) {
        FragmentActivity activity = activity();
        if (activity != null) {
            Oe2EditorBottomSheetDialog.dismissEditor(activity);
        }

        ImpactOrderDataHolder dataHolder = dataHolder();
        if (dataHolder != null) {
            if (savedTif != null) {
                dataHolder.setTif(savedTif);
            } else {
                dataHolder.setOvernightTrading(switchState);
            }
        }
    }

    public void requestClarification() {
        // Only contracts with third-party details trigger a request. The data holder and the
        // clarification logic must both exist.
        String thirdPartyContractDetails = getRecordOrSnapshot().thirdPartyContractDetails();
        if (StringUtils.isNotEmpty(thirdPartyContractDetails)) {
            m_contractClarificationLogic.requestClarification(thirdPartyContractDetails, ContractClarificationOrigin.ORDER,
                    TransactionType.fromCode(side()), dataHolder().orderParam(), record().contractInfo(), dataHolder().orderSize());
        }
    }

    @Override
    public void addOvernightTradingAdIfNeeded(View root, OrderRulesResponse rules) {
        // Needs a view and a non-suppressed dialog id. The ad appears only when the rules carry
        // overnight text, the contract is overnight-eligible and the switch is allowed.
        if (root == null || SuppressedDialogs.isSuppressed(201))
            return;

        if (rules == null || rules.costInfo() == null ||
                !StringUtils.isNotEmpty(rules.costInfo().overnightText()) || !rules.isOvernightEligible() || !allowOvernightTradingSwitch()) {
            return;
        }

        LinearLayout container = root.findViewById(R.id.OvernightTradingAdContainer);
        container.setVisibility(View.VISIBLE);

        // The ad fragment is added to the parent fragment manager only once, keyed by its tag; a
        // repeat call only makes the container visible again.
        if (getParentFragmentManager().findFragmentByTag(OvernightTradingAdFragment.getTAG()) == null) {
            LinearLayout innerContainer = container.findViewById(R.id.OvernightTradingAdFragmentContainer);

            getParentFragmentManager().beginTransaction()
                    .add(innerContainer.getId(), OvernightTradingAdFragment.newInstance(rules.costInfo().overnightText()),
                            OvernightTradingAdFragment.getTAG()).commit();
        }
    }

    @Override
    public void hideOvernightTradingAd() {

        Fragment fragment = getParentFragmentManager().findFragmentByTag(OvernightTradingAdFragment.getTAG());
        View fragmentView = getView();

        // No-op when the view or the ad fragment is gone; otherwise the fragment is removed and
        // its container hidden.
        if (fragmentView == null || fragment == null)
            return;

        getParentFragmentManager().beginTransaction().remove(fragment).commit();

        LinearLayout container = fragmentView.findViewById(R.id.OvernightTradingAdContainer);
        container.setVisibility(View.GONE);
    }

    @Override
    public int overnightBannerLayoutId() {
        return R.layout.impact_order_entry_overnight_banner;
    }

    public void setFundsOnHold(String fundsOnHold, FundsOnHold key) {
        // Posted to the UI thread. Text with content shows the container, value and warning
        // binding; empty or blank text hides the container.
        runOnUiThread(() -> {
            if (StringUtils.hasText(fundsOnHold)) {
                BaseUIUtil.setVisible(m_fundsOnHoldContainer, ControlState.FUNDS_ON_HOLD.value(true));
                m_fundsOnHoldValue.setText(fundsOnHold);
                FundsOnHoldWarning.bind(key, m_fundsOnHoldContainer, m_fundsOnHoldWarning, "OrderEntry", R.string.FUNDS_ON_HOLD_FAQ_TITLE);
            } else {
                m_fundsOnHoldContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Order matters: the holder is installed and given the saved flags, and only then is the
     * subscription created, because createSubscription returns null while there is no holder. The
     * holder is marked initialized last.
     */
    public void setDataHolder(ImpactOrderDataHolder d) {
        setAndInitDataHolder(d);
        getOrCreateSubscription();
        d.setInitialized(true);
    }

    public void setOrderSize(double size) {
        ImpactOrderDataHolder dataHolder = dataHolder();
        // Without a holder the size is dropped. Otherwise it goes into the holder and is mirrored
        // into the quantity panel.
        if (dataHolder != null) {
            dataHolder.setOrderSize(size);
            showQuantity(size);
        }
    }

    @Override
    public void updateFromRecordImpl(Record r) {
        super.updateFromRecordImpl(r);
        String marketDataAvailability = r.marketDataAvailability();
        // The debug log names the market-data mode; other availability values log nothing.
        if (AppController.isDebugLogging()) {
            if (isIncompleteWithVdr()) {
                m_logger.debug("Market Data Availability=" + marketDataAvailability + ". Order entry md mode: free snapshot");
            } else if (MarketDataAvailability.isPaidSnapshot(marketDataAvailability)) {
                m_logger.debug("Market Data Availability=" + marketDataAvailability + ". Order entry md mode: paid snapshot");
            } else if (MarketDataAvailability.isConsolidatedStream(marketDataAvailability)) {
                m_logger.debug("Market Data Availability=" + marketDataAvailability + ". Order entry md mode: consolidated stream");
            }
        }

        // On the first snapshot availability, snapshot listening starts and the subscription
        // resubscribes; the latch stops this from repeating on later updates.
        if (!m_snapshotMode && MarketDataAvailability.isSnapshot(marketDataAvailability)) {
            m_snapshotMode = true;
            setSnapshotListenerIfNeeded();
            ImpactOrderSubscription orderSubscription = getSubscription();
            if (orderSubscription != null) {
                orderSubscription.resubscribe();
            }
        }

        // Dividends are hidden while market data is incomplete.
        boolean isIncomplete = MarketDataAvailability.isIncomplete(r.marketDataAvailability());
        BaseUIUtil.setVisible(m_optionDividendView, !isIncomplete);

        if (m_pricePanel != null) {
            m_pricePanel.updateFromRecord(r);
            m_pricePanel.setUnderlying(underlying());
        }
        ImpactOrderDataHolder dataHolder = dataHolder();
        if (dataHolder != null) {
            dataHolder.updateFromRecord();
        }
        updateRecentlyVisited(r);

        setTitle();

        // The multiplier label ("shares x N") shows only when the record has a multiplier.
        String multiplier = getMultiplier();
        BaseUIUtil.setVisible(m_qtyAdditionalLabel, StringUtils.isNotEmpty(multiplier));
        if (StringUtils.isNotEmpty(multiplier) && m_qtyAdditionalLabel != null) {
            m_qtyAdditionalLabel.setText(AppResources.format(R.string.SHARES_X, multiplier));
        }

        refreshTotalEstimate();
        // Passing null as the saved state means the performance fragment is created the first time
        // a record makes an option eligible.
        initOptPerfDetailSection(null, rootView());
        // Requires the created view: the greek view and directed-route panel are used without null
        // checks.
        m_greekView.updateFromRecord(r);

        String priceText = r.priceText();
        ImpactOrderSubscription subscription = getSubscription();
        if (subscription != null && StringUtils.isNotEmpty(priceText)) {
            subscription.setPriceText(priceText);
        }

        if (isOrderStatusMode()) {
            updateDirectedStatusText(m_record);
        } else {
            m_directedStatusPanel.setVisibility(View.GONE);
        }

        updateRecurringInvestmentAds(r);
        if (m_quoteInfoPermissionBarLogic != null) {
            m_quoteInfoPermissionBarLogic.updateFromRecord(r);
        }
    }

    /**
     * Returns early for types without the estimate row, and before the holder, rules or record
     * exist. Side decides which quote bounds the price.
     */
    public void refreshTotalEstimate() {
        ImpactOrderDataHolder dataHolder = dataHolder();

        if (m_totalEstimateValue == null || dataHolder == null) {
            return;
        }

        OrderRulesResponse response = dataHolder.orderRules();
        Record record = record();
        if (response == null || record == null) {
            return;
        }
        TransactionType transactionType = TransactionType.fromCode(side());
        boolean isBuy = transactionType.isBuy();

        double amount = Double.MAX_VALUE;
        double fallback = isBuy ? Double.MAX_VALUE : Double.MIN_VALUE;
        // Despite its name, midLimitPrice comes from the ask and minLimitPrice from the bid. Each
        // is parsed and adjusted by the rules, with the side's fallback taking the place of
        // missing values.
        double midLimitPrice = Logger2.valueOrDefault(
                OrderRulesResponse.adjustPrice(CostReportService.parsePriceValue(record.askPrice(), response), response), fallback);
        double minLimitPrice = Logger2.valueOrDefault(
                OrderRulesResponse.adjustPrice(CostReportService.parsePriceValue(record.bidPrice(), response), response), fallback);

        if (!Logger2.isValid(midLimitPrice)) {
            midLimitPrice = isBuy ? Double.MAX_VALUE : Double.MIN_VALUE;
        }
        if (!Logger2.isValid(minLimitPrice)) {
            minLimitPrice = isBuy ? Double.MAX_VALUE : Double.MIN_VALUE;
        }

        OrderParam param = dataHolder.orderParam();

        if (!OrderParam.isEmpty(param)) {
            // Calculate total capital required (purchasing price or sales proceeds).
            if (StringUtils.areEqual(param.orderType(), OrderTypeToken.LIMIT)) {
                double limitPrice = Logger2.valueOrDefault(OrderRulesResponse.adjustPrice(dataHolder.limitPrice(), response), fallback);
                if (isBuy) {
                    amount = Math.min(limitPrice, Math.min(minLimitPrice, midLimitPrice));
                } else {
                    amount = Math.max(Logger2.isValid(limitPrice) ? limitPrice : 0, Math.max(minLimitPrice, midLimitPrice));
                }
            } else if (StringUtils.areEqual(param.orderType(), OrderTypeToken.MARKET)) {
                // A market buy prices at the ask and a sell at the bid. Stop orders follow the
                // limit rule with the stop price. Any other order type leaves amount at the
                // Double.MAX_VALUE start value.
                amount = isBuy ? midLimitPrice : minLimitPrice;
            } else if (StringUtils.areEqual(param.orderType(), OrderTypeToken.STOP)) {
                double stopLimitPrice = Logger2.valueOrDefault(OrderRulesResponse.adjustPrice(dataHolder.stopPrice(), response), fallback);
                if (isBuy) {
                    amount = Math.min(stopLimitPrice, Math.min(minLimitPrice, midLimitPrice));
                } else {
                    amount = Math.max(Logger2.isValid(stopLimitPrice) ? stopLimitPrice : 0, Math.max(minLimitPrice, midLimitPrice));
                }
            }
        }

        Double size = dataHolder.quantity();
        String multiplier = getMultiplier();

        double result;
        // Total is price times quantity times multiplier. Example: 10.00 × 5 × "100" gives 5000. A
        // missing quantity or multiplier sets Double.MAX_VALUE instead.
        if (Logger2.isValid(amount) && size != null && Logger2.isValid(size.doubleValue()) && StringUtils.isNotEmpty(multiplier)) {
            result = amount * size.doubleValue() * NumberUtils.parseDouble(multiplier);
        } else {
            result = Double.MAX_VALUE;
        }

        // N/A is shown, and the debit/credit tag hidden, when the result fails Logger2.isValid or
        // is zero.
        if (!Logger2.isValid(result) || Logger2.isZero(result)) {
            m_totalEstimateValue.setText(AppResources.string(R.string.N_A));
            BaseUIUtil.setVisible(m_debitCreditFlagLabel, false);
        } else {
            m_totalEstimateValue.setText(CostReportService.formatAmountWithCurrency(response, true, result, ESTIMATE_FORMAT, ""));
            BaseUIUtil.setVisible(m_debitCreditFlagLabel, true);
            if (m_debitCreditFlagLabel != null) {
                // BaseUIUtil decides from side and amount whether the tag reads debit (red) or
                // credit (blue).
                if (BaseUIUtil.debitCreditTip(isBuy ? 'B' : 'S', result) == BaseUIUtil.DebitCreditTip.DEBIT) {
                    m_debitCreditFlagLabel.setText(R.string.DEBIT);
                    m_debitCreditFlagLabel.setBackgroundResource(R.drawable.min_investment_debit_bg);
                    m_debitCreditFlagLabel.setTextColor(BaseUIUtil.resolveColor(m_debitCreditFlagLabel, R.attr.common_red_100));
                } else {
                    m_debitCreditFlagLabel.setBackgroundResource(R.drawable.min_investment_credit_bg);
                    m_debitCreditFlagLabel.setTextColor(BaseUIUtil.resolveColor(m_debitCreditFlagLabel, R.attr.buy_blue_100));
                    m_debitCreditFlagLabel.setText(R.string.CREDIT);
                }
            }
        }
    }

    public void refreshEstimateLabel(String estimateValueText) {
        // Posted to the UI thread. Empty text hides the estimate and its separator. With a
        // separate label view, value and label are set apart; otherwise the value is formatted
        // into the label string. The editor sheet's copy is refreshed either way.
        runOnUiThread(() -> {
            BaseUIUtil.setAllVisible(StringUtils.isNotEmpty(estimateValueText), m_estimateContainer,
                    m_estimateAndBuyingPowerSeparator);
            if (StringUtils.isNotEmpty(estimateValueText)) {
                boolean isCryptos = SecurityType.isCryptoType(dataHolder().securityType());
                int estimateLabelTextId = getEstimateLabel(isCryptos);
                int estimateContentDescriptionTextId = getEstimateContentDescription(isCryptos);
                if (m_estimateLabel != null) {
                    m_estimateValueLabel.setText(estimateValueText);
                    m_estimateLabel.setText(AppResources.format(estimateLabelTextId, ""));
                    m_estimateLabel.setContentDescription(AppResources.format(estimateContentDescriptionTextId, ""));
                } else {
                    m_estimateValueLabel.setText(AppResources.format(estimateLabelTextId, estimateValueText));
                    m_estimateValueLabel.setContentDescription(AppResources.format(estimateContentDescriptionTextId, estimateValueText));
                }
            }
            FragmentActivity act = activity();
            if (act != null) {
                Oe2EditorBottomSheetDialog.updateEstimateLabel(act);
            }
        });
    }

    public void refreshOrderTypeDecoration(Oe2OrderType orderType) {
        runOnUiThread(() -> {
            // Shown for any non-null order type unless the ControlState branding check is set.
            // Limit and stop use side plus contract in the text, market has separate buy and sell
            // texts, and other types get no text but keep their icon.
            boolean cryptoDecorationNeeded = orderType != null && !ControlState.isHsbc();
            BaseUIUtil.setVisible(m_orderTypeDecorationContainer, cryptoDecorationNeeded);
            if (cryptoDecorationNeeded) {
                // order type decoration
                TransactionType ot = TransactionType.fromCode(side());
                String contractDescription = contractDescription();
                String msg = null;
                if (StringUtils.areEqual(orderType, Oe2OrderType.LIMIT)) {
                    msg = AppResources.format(R.string.IMPACT_LIMIT_ORDER_ENTRY_DESCRIPTION, ot.getLabel(), contractDescription);
                } else if (StringUtils.areEqual(orderType, Oe2OrderType.STOP)) {
                    msg = AppResources.format(R.string.IMPACT_STOP_ORDER_ENTRY_DESCRIPTION, ot.getLabel(), contractDescription);
                } else if (StringUtils.areEqual(orderType, Oe2OrderType.MARKET)) {
                    if (ot.isBuy()) {
                        msg = AppResources.format(R.string.IMPACT_MARKET_BUY_ORDER_ENTRY_DESCRIPTION, contractDescription);
                    } else {
                        msg = AppResources.format(R.string.IMPACT_MARKET_SELL_ORDER_ENTRY_DESCRIPTION, contractDescription);
                    }
                }
                m_orderTypeDecorationLabel.setText(msg);
                m_orderTypeDecorationIcon.setImageResource(orderType.getIconResource(m_orderTypeDecorationIcon.getContext()));
                // The clarification request runs again because it includes the current order
                // parameters.
                requestClarification();
            }
        });
    }

    @Override
    public void updateContactOrders() {}

    public void setBuyingPowerAvailableFunds(final QuoteData quoteData) {
        // quoteData must not be null: it is read inside the posted task without a check.
        runOnUiThread(() -> {
            Pair p = quoteData.buyingPower(record());
            m_buyingPowerAvailableValue.setText((CharSequence) p.getSecond());
            m_buyingPowerAvailableLabel.setText((CharSequence) p.getFirst());
            BaseUIUtil.setVisible(m_disclosureBtn, Logger2.toBoolean(quoteData.availableCashEstimated(), false));
        });
    }

    @Override
    public void resetSliders() {
        // Posted because checkButtons and other callers may run off the main thread.
        runOnUiThread(() -> {
            if (m_transmitSlider != null) {
                m_transmitSlider.reset();
            }
        });
    }

    @Override
    public void openOrderEditActivity(OrderDetail order, Double orderSize) {

    }

    @Override
    public void transmitOrder() {
        ImpactOrderDataHolder dataHolder = dataHolder();
        ImpactOrderSubscription subscription = getSubscription();
        if (dataHolder != null && subscription != null) {
            // A non-empty validation message is shown through the subscription and nothing is
            // sent.
            String stateMessage = dataHolder.validationMessage().toString();
            if (StringUtils.isNotEmpty(stateMessage)) {
                subscription.setMessageState(stateMessage);
            } else {
                // The submitting flag is set before the switch logic runs, so handleSubmit rejects
                // a second slide while this one is in flight.
                roRwSwitchLogic().setRwIntent(null);
                subscription.setOrderSubmitting(true);
                // The switch logic sends the order now (no upgrade intent waits).
                roRwSwitchLogic().processIntent(activity(), null);
            }
        }
    }

    private void transmitOrderInternal() {
        ImpactOrderSubscription subscription = getOrCreateSubscription();
        // When disconnected, the submitting flag is cleared so the slider can be used again.
        // Invalid order data is reported through the listener's submitFailed instead of being
        // thrown.
        if (AppController.getInstance().isConnected()) {
            subscription.prepareTransmit();
            OrderSubmitCallback orderListener = subscription.orderListener();
            try {
                AppController.getInstance().placeOrder(createOrderRequest(), orderListener);
            } catch (InvalidDataException e) {
                orderListener.submitFailed(e.getMessage());
            }
        } else {
            subscription.setOrderSubmitting(false);
        }
    }

    public OrderRequest createOrderRequest() throws InvalidDataException {
        ImpactOrderDataHolder dataHolder = dataHolder();
        // Throws InvalidDataException from the holder when the entered order cannot be built; the
        // launch origin is added afterwards.
        OrderRequest orderRequest = dataHolder.createOrderRequest(record().conidExchange(), orderId(), m_localOrderId, m_closePosition, m_partitionId);
        orderRequest.setOrderOrigin(buildOrderOrigin());
        return orderRequest;
    }

    private void requestOrderPreview() {
        ImpactOrderDataHolder dataHolder = dataHolder();
        ImpactOrderSubscription subscription = getSubscription();
        if (dataHolder == null || subscription == null) {
            logger().err(".requestOrderPreview Cannot transmit order. Incomplete data.");
            return;
        }

        // Same validation as transmitOrder; a message stops the preview. Missing order data also
        // stops it silently.
        String stateMessage = dataHolder.validationMessage().toString();
        if (StringUtils.isNotEmpty(stateMessage)) {
            subscription.setMessageState(stateMessage);
            return;
        }

        OrderDataParcelable orderData = getOrderData(OrderDataParcelable.ParcelableContext.TRANSMIT);

        if (orderData == null) {
            return;
        }

        SecurityType secType = SecurityType.fromCode(m_record.secType());
        TransactionType tradeAction = TransactionType.fromCode(side());
        Account account = dataHolder.account();
        if (account != null) {
            orderData.setAccountCode(account.accountCode());
        }

        String extendedSymbol = extendedSymbol();

        Bundle args = new Bundle();
        args.putString("atws.activity.symbol.extended", extendedSymbol);
        String underlyingSecType = SecurityType.fromCode(m_record.secType()).getCode();
        args.putString("atws.activity.underlying.secType", underlyingSecType);
        args.putParcelable("atws.contractdetails.data", m_contract);
        args.putString("atws.activity.conidExchange", m_contract.getQuoteKey());
        args.putBoolean("atws.act.contractdetails.orderClose", Logger2.toBoolean(m_closePosition, false));
        args.putBoolean("atws.activity.impact.preview.opened_from_swap_order", false);
        args.putParcelable("atws.act.order.orderData", orderData);
        // Order and time-in-force types are passed only when the subscription already has rules.
        OrderRulesResponse rules = subscription.getOrderRules();

        if (rules != null) {
            args.putParcelable("atws.act.order.orderRules", new OrderRulesParcelable(rules.orderTypes(), rules.tifTypes()));
        }

        args.putChar("atws.act.contractdetails.orderSide", tradeAction.getCode());
        args.putBoolean("impact.activity.status.close_screen_on_submit", true);
        args.putString("atws.act.contractdetails.orderOrigin", buildOrderOrigin());
        OrderRulesResponse response = dataHolder.orderRules();
        // Without rules the header gets an empty exchange name.
        String exchangeShortName = response != null ? response.exchangeShortName() : "";
        HeaderParams headerParams = HeaderParams.create(secType, contractDescription(), exchangeShortName, tradeAction, orderData);
        args.putParcelable("atws.activity.impact.preview.order_preview_header_params", headerParams);

        QuoteData quoteData = subscription.getQuoteData();
        args.putBoolean("shared.activity.oe.cross.currency.available_cash_estimated",
                Logger2.toBoolean(quoteData != null ? quoteData.availableCashEstimated() : null, false));

        // The preview sheet is told to close this screen once it submits.
        OrderPreviewBottomSheetDialogFragment.newOrderPreviewInstance(args).show(getParentFragmentManager());
    }

    public void updateSnapshotButton() {
        // Requires the price panel from initializePricePanel.
        Record record = AppController.getInstance().getRecord(m_record.conidExchange());
        m_pricePanel.updateSnapshot(record);
    }

    private void updateUiFromUnderlyingRecord(Record r) {
        runOnUiThread(() -> m_optionDividendView.updateFromRecord(r));
    }

    @Override
    public void updateRecurringInvestmentAds(Record r) {
        // When showRecurringInvestmentAds allows it, the ad text is the record's symbol formatted
        // into an HTML string; otherwise the ad is hidden.
        if (showRecurringInvestmentAds(r)) {
            m_recInvAdsText.setText(Html.fromHtml(AppResources.format(R.string.RI_ORDER_ADS_3, r.symbol()), Html.FROM_HTML_MODE_LEGACY));
            m_recInvAds.setVisibility(View.VISIBLE);
        } else {
            m_recInvAds.setVisibility(View.GONE);
        }
    }

    private void updateDirectedStatusText(Record r) {
        // A null record leaves the banner as it is. Otherwise the banner shows only when a
        // directed exchange is set, named relative to the listing exchange.
        if (r == null) {
            return;
        }

        if (StringUtils.isNotEmpty(r.directedExchange())) {
            m_directedStatusPanel.setVisibility(View.VISIBLE);
            m_directedStatusText.setText(AppResources.format(R.string.THIS_IS_A_DIRECT_ROUTED_ORDER,
                    BaseUIUtil.exchangeDisplayName(r.directedExchange(), r.listingExchange())));
        } else {
            m_directedStatusPanel.setVisibility(View.GONE);
        }
    }

    public void showHSBCOrderDisclaimer(HsbcOrderDisclaimer orderPreview) {
        // Needs preview text, the ControlState branding check and the editable view. This method
        // only shows the view; nothing here hides it again.
        if (orderPreview != null
                && StringUtils.isNotEmpty(orderPreview.text())
                && ControlState.isHsbc()
                && !isOrderStatusMode()) {
            final View root = getView();
            if (root != null) {
                TextView hsbcOrderDisclaimerTextView = root.findViewById(R.id.hsbc_order_disclaimer);
                hsbcOrderDisclaimerTextView.setText(Html.fromHtml(orderPreview.text()));
                hsbcOrderDisclaimerTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    // ---- the parameter panels (app.orders): quantity (money or units), market hours, the order's colour tag and
    // filled size, each on its row of the layout; what the user picks goes into the data holder

    private final List<AbstractOrderPanel> m_paramPanels = new ArrayList<>();
    /**
     * Kept separately from the list because its value is pushed directly by showQuantity and its
     * price handler is refreshed after each rules update.
     */
    private QuantityParam m_quantityPanel;

    /**
     * Rebuilds the panel list. Each panel gets its row through a supplier and writes choices back
     * into the holder.
     */
    private void initParamPanels(View root) {
        ImpactOrderDataHolder holder = dataHolder();
        m_paramPanels.clear();
        View quantityRow = root.findViewById(R.id.impact_oe_quantity_row);
        m_quantityPanel = new QuantityParam(holder, () -> quantityRow);
        m_quantityPanel.setListener((panel, value) -> {
            Double size = value != null ? (Double) ((OrderParamValueHolder) value).getValue() : null;
            // A size is written only when it differs from the holder's. A 0 reported while the
            // holder has no quantity is ignored, so an empty field stays empty: null then 0 is
            // skipped, null then 5 sets 5.
            if (size != null && !size.equals(holder.quantity()) && (holder.quantity() != null || size != 0)) {
                holder.setOrderSize(size);
            }
        });
        holder.setQuantityPanel(m_quantityPanel);
        View hoursRow = root.findViewById(R.id.impact_oe_market_hours_row);
        MarketHoursParam hours = new MarketHoursParam(holder, () -> hoursRow);
        hours.setListener((panel, value) -> {
            Object chosen = value != null ? ((OrderParamValueHolder) value).getValue() : null;
            // Overnight and extended each change only when they differ from the holder. Choosing
            // one clears the other, and a null choice clears both.
            if ((chosen == MarketHours.OVERNIGHT) != holder.isOvernight()) {
                holder.setOvernight(chosen == MarketHours.OVERNIGHT);
            }
            if ((chosen == MarketHours.EXTENDED) != holder.isExtended()) {
                holder.setExtended(chosen == MarketHours.EXTENDED);
            }
        });
        View logoRow = root.findViewById(R.id.impact_oe_order_logo_row);
        View filledRow = root.findViewById(R.id.impact_oe_order_filled_row);
        m_paramPanels.addAll(Arrays.asList(m_quantityPanel, hours, new LogoParam(holder, () -> logoRow),
                new OrderFilledParamItem(holder, () -> filledRow)));
    }

    /** The panels take the rules (when new) and show the entered order. */
    private void updateParamPanels(OrderRulesResponse rules) {
        // Returns early before initParamPanels has run. With null rules the panels only reapply
        // the entered order. Each panel gets applyOrder before onInit.
        ImpactOrderDataHolder holder = dataHolder();
        if (holder == null || m_quantityPanel == null) {
            return;
        }
        Order order = holder.enteredOrder();
        for (AbstractOrderPanel panel : m_paramPanels) {
            if (rules != null) {
                panel.setOrderRules(rules);
            }
            panel.applyOrder(order);
            panel.onInit();
        }
        // The quantity panel's price handler is refreshed once, after every panel holds the order.
        m_quantityPanel.getPriceHandler().updateState(false, true);
    }

    private void showQuantity(double size) {
        // No-op before the panels exist; otherwise the size is wrapped and shown without going
        // through the panel's listener check.
        if (m_quantityPanel != null) {
            m_quantityPanel.applyValue(new OrderParamValueHolder(size));
        }
    }
}
