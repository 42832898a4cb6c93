/*
 * Runs the regular order ticket. onCreateViewGuarded builds the views, then onViewCreatedGuarded
 * installs the OrderEntryDataHolder and only then makes the OrderSubscription, because
 * createSubscription returns null without a holder. Rules from the subscription fill the holder
 * once, rebuild the order type spinner and prefill a working order's size and limit. Every edit in
 * the spinner, quantity row or limit field goes into the holder and clears the preview. Preview
 * and Transmit check the holder's verification message before calling the subscription, and its
 * callbacks update the preview text, status and buttons, with checkButtons deciding what is
 * enabled.
 */
package atws.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import account.Account;
import account.FundsOnHold;
import atws.activity.base.AccountChooserHelper;
import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.CostReportService;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.QuantityOrderParamItem;
import atws.shared.activity.orders.QuoteData;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.SecurityType;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PrivacyModeUtil;
import control.AppController;
import control.Record;
import l8.StringUtils;
import mktdata.BondFlagsList;
import messages.InvalidDataException;
import orders.OrderDetail;
import orders.OrderParam;
import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import preview.PreviewMessage;

import kotlin.Pair;

/**
 * The regular order ticket of a contract: order type, quantity and limit price entered here are
 * previewed and transmitted through the screen's OrderSubscription (AccountRepository does the
 * work); the order's status is shown once it was sent.
 */
public class OrderEditFragment extends BaseOrderEditFragment<OrderSubscription, OrderEntryDataHolder> {
    /**
     * Replaced in initOrderEditState by the restored state. In onSaveInstanceGuarded it is written
     * to the bundle under "atws.act.order.edit_state", after the side and dirty flags are set on
     * it.
     */
    private OrderEditState m_orderEditState = new OrderEditState();
    /**
     * Kept in spinner order, so spinner position i is element i. It is rebuilt from the holder
     * each time rules are bound, and the spinner listener checks the index against its size.
     */
    private final List<OrderParam> m_orderTypes = new ArrayList<>();
    private Spinner m_orderType;
    private EditText m_limitPrice;
    private View m_limitPriceRow;
    private TextView m_buyingPower;
    private TextView m_message;
    private TextView m_previewText;
    private TextView m_status;
    private Button m_previewButton;
    private Button m_transmitButton;
    private View m_cancelOrderButton;
    private ComparableBondsHolder m_comparableBonds;
    /**
     * This flag and m_sharesAd are only stored and returned by the ad accessors further down.
     */
    private boolean m_cashQuantityAd;
    private boolean m_sharesAd;
    /**
     * True only while processOrderRules replaces the spinner adapter and sets its selection.
     * During that time the spinner listener and FieldWatcher ignore the changes the code makes
     * itself.
     */
    private boolean m_binding;
    /**
     * Created in onViewCreatedGuarded and released in onDestroyViewGuarded.
     */
    private AccountChooserHelper m_accountChooser;

    @Override
    public String loggerName() {
        return "OrderEditFragment";
    }

    @Override
    public String getNameForLog() {
        return "Order edit";
    }

    @Override
    public OrderEditState orderEditState() {
        return m_orderEditState;
    }

    @Override
    public void initOrderEditState(Bundle savedInstanceState) {
        m_orderEditState = restoreOrderEditState(savedInstanceState);
    }

    @Override
    public OrderSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Made once the view has read the launch extras and the data holder exists.
        if (dataHolder() == null) {
            // Returns null before the view has installed a holder. onViewCreatedGuarded calls
            // getOrCreateSubscription only after setAndInitDataHolder, so the real subscription is
            // made then.
            return null;
        }
        // Built from the ticket's record, side, bag flag, contract details text and initial order
        // type. The remaining arguments are null or false.
        OrderSubscription subscription = new OrderSubscription(key, this, m_record, m_side, true, isBag(),
                m_contract.getContractDetails().toString(), m_initialOrderType, null, null, false);
        // Links the subscription back to this fragment so its preview, submit and status callbacks
        // reach the methods below.
        subscription.attachFragment(this);
        return subscription;
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        FragmentActivity act = activity();
        // Takes the key from a hosting BaseActivity, so the subscription is keyed to the screen.
        // Any other host gets the base fragment's key.
        return act instanceof BaseActivity ? ((BaseActivity) act).createSubscriptionKey() : super.createSubscriptionKey();
    }

    /**
     * The screen's subscription; null while there is none (no data holder yet).
     */
    public OrderSubscription locateSubscription() {
        return dataHolder() != null ? getSubscription() : null;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_edit, container, false);
        onBaseCreateViewGuarded(view, savedInstanceState);
        m_orderType = view.findViewById(R.id.oe_order_type);
        m_limitPrice = view.findViewById(R.id.oe_limit_price);
        m_limitPriceRow = view.findViewById(R.id.oe_limit_price_row);
        m_buyingPower = view.findViewById(R.id.oe_buying_power);
        m_message = view.findViewById(R.id.oe_message);
        m_previewText = view.findViewById(R.id.oe_preview_text);
        m_status = view.findViewById(R.id.oe_status);
        m_previewButton = view.findViewById(R.id.oe_preview_button);
        m_transmitButton = view.findViewById(R.id.oe_transmit_button);
        m_cancelOrderButton = view.findViewById(R.id.oe_cancel_order_button);
        // a bond's rules name comparable bonds: listed under the ticket, each opens its contract details
        m_comparableBonds = new ComparableBondsHolder(requireContext(), view.findViewById(R.id.oe_comparable_bonds), R.id.comparable_bonds_holder,
                R.id.oe_comparable_bonds_label, getString(R.string.COMPARABLE_BONDS), false);
        // Binds the comparable bonds view. processOrderRules fills it later from each rules
        // response.
        m_comparableBonds.onBind();
        m_bondDescription = new BondOrderDescriptionView(requireActivity(), view.findViewById(R.id.oe_bond_description_container), R.id.oe_bond_description,
                R.id.oe_bond_description_label, getString(R.string.BOND_DESCRIPTION), false);
        // m_bondDescription must be created before this call, because the method uses it for bond
        // contracts.
        showBondDescriptionIfNeeded();
        // the title: the side, the contract's symbol and its description
        ContractDescription2 details = m_contract.getContractDetails();
        ((TextView) view.findViewById(R.id.oe_title)).setText(getString(m_side == 'S' ? R.string.SELL : R.string.BUY) + " " + details.getSymbol()
                + (StringUtils.isNotEmpty(details.getSubtitle()) ? " " + details.getSubtitle() : ""));
        m_orderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The holder can still be null here: the spinner exists before
                // onViewCreatedGuarded installs it.
                OrderEntryDataHolder holder = dataHolder();
                // the type shown again (the rules rebound) is no change
                if (!m_binding && holder != null && position < m_orderTypes.size()
                        && !m_orderTypes.get(position).orderType().equals(holder.getOrderType())) {
                    // The holder takes the whole OrderParam of the picked type, and onOrderChanged
                    // then drops any preview made for the old type.
                    holder.orderParam(m_orderTypes.get(position));
                    onOrderChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A null item makes this watcher handle the limit price; the quantity row gets its own
        // watcher once the holder exists.
        m_limitPrice.addTextChangedListener(new FieldWatcher(null));
        m_previewButton.setOnClickListener(v -> requestOrderPreview());
        m_transmitButton.setOnClickListener(v -> transmitOrder());
        // The cancel-order dialog of the base (12).
        m_cancelOrderButton.setOnClickListener(v -> showDialog(12));
        return view;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // A pick in the chooser is the account of the order (with two or more accounts).
        m_accountChooser = new AccountChooserHelper(this, PrivacyModeUtil.isPrivacyModeActive(getActivity()));
        // init finds the chooser in the view. accountChoicer stays null when there is nothing to
        // choose, so no listener is added then.
        m_accountChooser.init(view);
        if (m_accountChooser.accountChoicer != null) {
            m_accountChooser.accountChoicer.choicerView().addAccounListener(account -> {
                OrderSubscription subscription = locateSubscription();
                if (subscription != null) {
                    // The holder takes the account before the subscription is told, so whatever
                    // the subscription does next sees the new account. Picks made before a
                    // subscription exists are ignored.
                    dataHolder().account(account);
                    subscription.selectAccount(account);
                }
            });
        }
        // The holder must exist before the quantity watcher, which reads its quantity row, and
        // before the subscription, which createSubscription refuses to make without it.
        setAndInitDataHolder(new OrderEntryDataHolder(this));
        // The quantity is entered in the holder's quantity row; typed text counts as it is typed.
        QuantityOrderParamItem quantityItem = dataHolder().quantityItem();
        if (quantityItem != null && quantityItem.getFieldView() != null) {
            quantityItem.getFieldView().addTextChangedListener(new FieldWatcher(quantityItem));
        }
        // The subscription is made with the holder in place.
        getOrCreateSubscription();
        // The record listener is turned on here and again in onResumeGuarded, so record updates
        // resume after the screen returns to the foreground.
        setRecordListener(true);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        setRecordListener(true);
    }

    @Override
    public void onDestroyViewGuarded() {
        // The chooser is null if onViewCreatedGuarded never ran.
        if (m_accountChooser != null) {
            m_accountChooser.release();
        }
        super.onDestroyViewGuarded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        // The base state is written first, then the side and dirty flags are stored on the edit
        // state before it is put in the bundle, so the parceled state carries them.
        onBaseSaveInstanceGuarded(outState);
        m_orderEditState.setSide(m_side);
        saveOrderDataDirtyFlags();
        outState.putParcelable("atws.act.order.edit_state", m_orderEditState);
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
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
    public void childNavigation(boolean forward) {
        Activity activity = getActivity();
        // Forwarded only when the host is an OrderEditActivity; any other host gets nothing.
        if (activity instanceof OrderEditActivity) {
            ((OrderEditActivity) activity).childNavigation(forward);
        }
    }

    @Override
    public int listId() {
        Activity activity = getActivity();
        return activity instanceof OrderEditActivity ? ((OrderEditActivity) activity).listId() : -1;
    }

    @Override
    public void notifyRootContainerIfNeeded() {
    }

    @Override
    public void openOrderEditActivity(OrderDetail order, Double orderSize) {
    }

    // ---- rules and the entered order

    @Override
    public void processOrderRules(OrderRulesResponse rules, char side) {
        OrderEntryDataHolder holder = dataHolder();
        // Rules that arrive with no live activity or before the holder exists are logged and
        // dropped.
        if (getActivityIfSafe() == null || holder == null) {
            logger().err(".processOrderRules ignored: activity is missing or dead");
            return;
        }
        // rules that come again (after the order is sent, or while it is entered) keep the order entered
        boolean first = !holder.isInitialized();
        // Only the first rules set up the holder. Later rules, such as those after a send, keep
        // what the user entered.
        if (first) {
            holder.initFromRules(rules, side);
        }
        // The holder is captured here, and the spinner, fields and buttons are changed only on the
        // UI thread.
        runOnUiThread(() -> {
            m_binding = true;
            m_orderTypes.clear();
            m_orderTypes.addAll(holder.orderTypes());
            List<String> names = new ArrayList<>();
            for (OrderParam type : m_orderTypes) {
                names.add(type.orderType().displayName());
            }
            // A new adapter of display names is built in m_orderTypes order on every bind.
            m_orderType.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names));
            // the spinner shows the order's type (a working order's, after the rules come again)
            for (int i = 0; i < m_orderTypes.size(); i++) {
                if (m_orderTypes.get(i).orderType().equals(holder.getOrderType())) {
                    m_orderType.setSelection(i);
                }
            }
            m_binding = false;
            // Defaults are applied only with the first rules, after the spinner is bound, so they
            // do not overwrite a later order.
            if (first) {
                updateFromDefaultData(rules.defaultData());
            }
            // a working order opened on the ticket shows its size and limit until the user enters others
            if (isEditMode() && holder.quantity() != null && holder.quantityItem() != null
                    && holder.quantityItem().getFieldView().getText().length() == 0) {
                holder.quantityItem().applyValue(holder.quantity());
                if (holder.limitPrice() != null && m_limitPrice.getText().length() == 0) {
                    m_limitPrice.setText(BigDecimal.valueOf(holder.limitPrice()).stripTrailingZeros().toPlainString());
                }
            }
            // Comparable bonds are rebound from each rules response for the current side.
            m_comparableBonds.bindComparableBonds(rules.rulesInfo(), side);
            checkButtons();
        });
    }

    /** The rules' defaults, and a size the ticket was opened with (Close Position: the position's) as the quantity. */
    @Override
    public void updateFromDefaultData(OrderRulesType rulesType) {
        super.updateFromDefaultData(rulesType);
        OrderEntryDataHolder holder = dataHolder();
        // A predefined size of 0 means none. The size fills the quantity row only when the base
        // defaults left the holder's quantity null.
        if (m_predefinedSize != 0 && holder.quantity() == null && holder.quantityItem() != null) {
            holder.quantityItem().applyValue(m_predefinedSize);
        }
    }

    @Override
    public void processIbalgoConfig() {
        // Both IB algo callbacks only log, leaving the order unchanged.
        m_logger.err("processIbalgoConfig: no IB algo on this ticket");
    }

    @Override
    public void processIbalgoParameters() {
        m_logger.err("processIbalgoParameters: no IB algo on this ticket");
    }

    private void onOrderChanged() {
        OrderSubscription subscription = locateSubscription();
        if (subscription != null) {
            // Every edit drops the subscription's preview and hides the preview text, so a preview
            // never describes an order other than the one entered.
            subscription.clearPreview();
        }
        BaseUIUtil.setVisible(m_previewText, false);
        // The buttons are checked again because the edit may have made the order invalid or valid.
        checkButtons();
    }

    private final class FieldWatcher implements TextWatcher {
        private final QuantityOrderParamItem m_quantityItem;

        /** Watches the quantity row's text (quantityItem), or the limit price (null). */
        FieldWatcher(QuantityOrderParamItem quantityItem) {
            m_quantityItem = quantityItem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            OrderEntryDataHolder holder = dataHolder();
            // Edits made during binding, or before the holder exists, are not copied into it.
            if (m_binding || holder == null) {
                return;
            }
            if (m_quantityItem != null) {
                // The row keeps the typed quantity (stepped and picked from); text that is no number is none.
                Double quantity = m_quantityItem.parseValue(s.toString());
                m_quantityItem.setPrice(quantity);
                // Only a finite parsed quantity is stored; anything else makes the holder's
                // quantity null.
                holder.quantity(CostReportService.isFiniteValue(quantity) ? quantity : null);
                onOrderChanged();
                // The quantity watcher returns here, so it never touches the limit price.
                return;
            }
            Double value;
            try {
                // An empty field gives null. " 12.5 " gives 12.5, while text such as "12,5" throws
                // and becomes null, which clears the holder's limit price.
                value = s.length() == 0 ? null : Double.valueOf(s.toString().trim());
            } catch (NumberFormatException e) {
                value = null;
            }
            holder.limitPrice(value);
            onOrderChanged();
        }
    }

    public OrderRequest createOrderRequest(boolean isExpand, boolean force) throws InvalidDataException {
        OrderEntryDataHolder holder = dataHolder();
        if (holder == null) {
            // Without a holder there is no order to build, and callers get InvalidDataException
            // rather than a null request.
            throw new InvalidDataException("No order.");
        }
        // The holder builds the request from the record's conid-exchange and the ticket's order
        // id, local id, close position flag and partition. The order origin is added after.
        OrderRequest request = holder.createOrderRequest(record().conidExchange(), orderId(), m_localOrderId, m_closePosition, m_partitionId);
        request.setOrderOrigin(orderOrigin());
        return request;
    }

    private void requestOrderPreview() {
        OrderEntryDataHolder holder = dataHolder();
        OrderSubscription subscription = locateSubscription();
        if (holder == null || subscription == null) {
            return;
        }
        // The same check Transmit runs: its message is shown and no preview is requested.
        String problem = holder.getVerificationMessage(OrderEntryDataHolder.VerificationType.Regular);
        if (problem != null) {
            setMessageState(problem);
            return;
        }
        // A message left from an earlier failed check is cleared before the request.
        setMessageState(null);
        subscription.requestOrderPreview();
    }

    @Override
    public void transmitOrder() {
        OrderEntryDataHolder holder = dataHolder();
        OrderSubscription subscription = locateSubscription();
        // Also returns without any message while the controller is disconnected.
        if (holder == null || subscription == null || !AppController.getInstance().isConnected()) {
            return;
        }
        String problem = holder.getVerificationMessage(OrderEntryDataHolder.VerificationType.Regular);
        if (problem != null) {
            setMessageState(problem);
            return;
        }
        setMessageState(null);
        // Transmit is disabled before submitting, so a second tap cannot send again. After the
        // send, checkButtons enables it only once the holder reports changes.
        m_transmitButton.setEnabled(false);
        subscription.submitOrder();
    }

    public void onOrderPreviewData(PreviewMessage.OrderPreview preview) {
        // An empty preview (none sent, or warnings shown instead) leaves the shown one as it is.
        if (preview == null || preview.getError() != null || preview.details().isEmpty()) {
            return;
        }
        // Each detail line of the preview becomes one line of the text.
        m_previewText.setText(String.join("\n", preview.details()));
        BaseUIUtil.setVisible(m_previewText, true);
        checkButtons();
    }

    @Override
    public void onOrderSubmitted(Activity activity, Long orderId, String origin) {
        // The new id is stored first, so later requests built by createOrderRequest refer to this
        // order.
        orderId(orderId);
        OrderEntryDataHolder holder = dataHolder();
        if (holder != null) {
            // Once submitted, checkButtons requires changes before sending again and may show
            // Cancel.
            holder.setSubmitted(true);
        }
        runOnUiThread(() -> {
            m_status.setText(getString(R.string.order_sent, String.valueOf(orderId)));
            checkButtons();
        });
        // As the Impact ticket: the order status screen (post trade experience) opens when the feature and the user
        // setting are on, with the ticket's arguments plus the new order id, side and contract.
        if (AppController.getInstance().features().orderStatusEnabled() && PersistentSettings2.registry.openOrderStatusOnSubmit()) {
            // A copy of the ticket's arguments is made, so the new order id, side and
            // conid-exchange do not change the fragment's own arguments.
            Bundle args = new Bundle(requireArguments());
            args.putLong("atws.act.order.orderId", orderId);
            args.putChar("atws.act.contractdetails.orderSide", m_side);
            args.putString("atws.activity.conidExchange", record().conidExchange());
            activity.startActivity(new Intent(activity, NavigationHolder.getWebNavigation().getPostTradeExperienceActivityClass()).putExtras(args));
        }
    }

    @Override
    public void onOrderDone(String status) {
        // When the order is done, Preview, Transmit and Cancel are hidden; checkButtons changes
        // only their enabled state and the visibility of Cancel.
        BaseUIUtil.setVisible(m_previewButton, false);
        BaseUIUtil.setVisible(m_transmitButton, false);
        BaseUIUtil.setVisible(m_cancelOrderButton, false);
    }

    public void onOrderStatusRequestFailed(String error) {
        setMessageState(error);
    }

    @Override
    public void checkButtons() {
        OrderEntryDataHolder holder = dataHolder();
        // Does nothing before the views or the holder exist.
        if (m_previewButton == null || holder == null) {
            return;
        }
        runOnUiThread(() -> {
            boolean limit = holder.isLimitOrder();
            // The limit price row is visible only while the holder's order is a limit order.
            BaseUIUtil.setVisible(m_limitPriceRow, limit);
            // Sending is allowed when the rules initialized the holder and the order passes
            // verification, and, after a submit, only once the holder reports changes. A sent
            // order with no edits leaves both buttons disabled.
            boolean canSend = holder.isInitialized() && (!holder.isOrderSubmitted() || holder.hasChanges())
                    && holder.getVerificationMessage(OrderEntryDataHolder.VerificationType.Regular) == null;
            m_previewButton.setEnabled(canSend);
            m_transmitButton.setEnabled(canSend);
            OrderSubscription subscription = locateSubscription();
            // Cancel shows only for a submitted order that the subscription holds, and only when
            // cancelIsAllowed.
            BaseUIUtil.setVisible(m_cancelOrderButton, holder.isOrderSubmitted() && subscription != null
                    && subscription.getOrder() != null && cancelIsAllowed());
        });
    }

    @Override
    public void resetSliders() {
        checkButtons();
    }

    public void setMessageState(String message) {
        runOnUiThread(() -> {
            if (m_message != null) {
                m_message.setText(message);
                // A null or empty message hides the line instead of showing a blank row.
                BaseUIUtil.setVisible(m_message, StringUtils.isNotEmpty(message));
            }
        });
    }

    public void setBuyingPowerAvailableFunds(QuoteData quoteData) {
        runOnUiThread(() -> {
            if (m_buyingPower != null && quoteData != null) {
                // Shows the pair's two parts joined by a space.
                Pair pair = quoteData.buyingPower(record());
                m_buyingPower.setText(pair.getFirst() + " " + pair.getSecond());
            }
        });
    }

    public void setFundsOnHold(String fundsOnHold, FundsOnHold funds) {
    }

    public void collapseOrderPreview() {
        runOnUiThread(() -> BaseUIUtil.setVisible(m_previewText, false));
    }

    // ---- the parts of the ticket this screen does not show (ads, help, bonds, OCA, child orders)

    public boolean cashQuantityAdShown() {
        return m_cashQuantityAd;
    }

    public void cashQuantityAdShown(boolean shown) {
        m_cashQuantityAd = shown;
    }

    public boolean sharesAdShown() {
        return m_sharesAd;
    }

    public void sharesAdShown(boolean shown) {
        m_sharesAd = shown;
    }

    public void updateAttachedOrders() {
        checkButtons();
    }

    public boolean hasChildOrders() {
        return false;
    }

    public Object adapter() {
        return null;
    }

    public void bindTable() {
    }

    public void unbindTable() {
    }

    public boolean isOcaValidationPreviewRequestInProcess() {
        OrderSubscription subscription = locateSubscription();
        // False while there is no subscription.
        return subscription != null && subscription.isOcaValidationPreviewRequestInProcess();
    }

    public void onOCAValidationPreviewResult(PreviewMessage.OrderPreview preview) {
    }

    public void onOcaGroupChanged() {
    }

    public void onAccountsListChanged() {
        checkButtons();
    }

    public void onQuantityChanged(Double quantity) {
    }

    public void showFractionalSharesHelpDialog() {
    }

    public void invokeMidPriceHelpDialog() {
    }

    public void showMidPriceHelpDialog() {
    }

    public void showPresetInfo() {
    }

    public void showBondDescriptionIfNeeded() {
        // a bond's ticket describes the bond under its title (the record's description fields)
        if (SecurityType.BOND.equals(SecurityType.fromCode(m_contract.getSecTypeCode()))) {
            // The description is refreshed before it is made visible. From then on
            // updateFromRecordImpl keeps it bound to the record.
            m_bondDescription.onRefresh();
            BaseUIUtil.setVisible(m_bondDescription.getContainer(), true);
        }
    }

    public void showManualOrderTimeWarningDialog(Account account) {
    }

    public void openTradingSettingsActivity(boolean showProfile) {
    }

    public void openTradingSettingsOnDecisionMakerPage() {
    }

    public void requestClarification() {
    }

    public void setPricePanelVisibility(boolean visible) {
        // Only records the state, which is saved with the rest in onSaveInstanceGuarded.
        m_orderEditState.setPricePanelVisible(visible);
    }

    public void syncPageConfigMenu() {
    }

    public void updateFractionsAd() {
    }

    public void updateSnapshotButton() {
    }

    @Override
    public void updateContactOrders() {
    }

    @Override
    public void updateRecurringInvestmentAds(Record record) {
    }

    // ---- overnight trading: this ticket has no banner layout of its own

    @Override
    public int overnightBannerLayoutId() {
        // UNSET_INT means this ticket has no overnight banner layout.
        return StringUtils.UNSET_INT;
    }

    @Override
    public void addOvernightTradingAdIfNeeded(View view, OrderRulesResponse rulesResponse) {
    }

    @Override
    public void hideOvernightTradingAd() {
    }

    @Override
    public AlertDialog createOvernightTradingSwitchDialog(Bundle bundle) {
        return null;
    }

    private BondOrderDescriptionView m_bondDescription;

    @Override
    public void updateFromRecordImpl(Record record) {
        super.updateFromRecordImpl(record);
        // The bond description follows the record only while it is visible, which happens only for
        // bond contracts.
        if (m_bondDescription != null && m_bondDescription.getContainer().getVisibility() == View.VISIBLE) {
            m_bondDescription.bindRecord(record);
        }
    }

    @Override
    public BondFlagsList createFlagHolders() {
        BondFlagsList flags = super.createFlagHolders();
        // The bond description's flags are added to the base flags. Before the view exists, only
        // the base flags are returned.
        return m_bondDescription != null ? flags.addAll(m_bondDescription.getDescriptionFlags()) : flags;
    }
}
