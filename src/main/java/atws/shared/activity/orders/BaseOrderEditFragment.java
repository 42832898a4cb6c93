/*
 * Drives an order-entry ticket for one contract, for both new orders and edits of submitted ones.
 * Launch arguments are copied into an Intent in onCreateGuarded and unpacked into fields in
 * onBaseCreateViewGuarded, together with any saved state; setAndInitDataHolder then attaches the
 * data holder. On resume the holder is filled from order rules, from the saved order parcel, or
 * from defaults, and a submitted order is pushed back into it on the UI thread. The class also
 * handles the shared order subscription's pending exit action, the overnight banner and the
 * overnight switch, which restarts the activity with an edited copy of the launch intent. It also
 * downloads the EU cost report and builds its failure message.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.AsyncPageHost;
import atws.activity.contractdetails.ContractDetailsUtils2;
import atws.activity.orders.OvernightTradingScheduleResponse;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.options.OptionsUtils;
import atws.shared.orders.OrderStatus;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.AlertDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PermissionsManager;
import atws.shared.util.Resettable;
import atws.shared.util.SelectContractIntents;
import atws.shared.web.DownloadManager2;
import atws.shared.web.OpenDownloadedContentBcastReceiver;

import account.Account;

import accounts.AccountManager;

import common.LogSink;
import l8.StringUtils;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.ContractRecord;
import control.ControlState;
import control.MarketDataAvailability;
import control.Record;

import preview.CostStats;

import dialogs.BaseAlertDialog;
import dialogs.MessageDialog;
import dialogs.SuppressedDialogs;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import http.HttpClient;
import http.HttpTask;

import atws.shared.dialogs.NavigationHolder;

import ordercancel.OrderCancelDialog;

import orders.AttachOrderDisplayStatus;
import orders.CancelOrderProcessor;
import orders.Order;
import orders.OrderCostUtil;
import orders.OrderDetail;
import orders.OrderRulesResponse;
import orders.OrderRulesType;
import orders.OrderSideType;
import orders.OrderTypeToken;

import org.json.JSONObject;

import quote.QuoteItem;

import recent.RecentItems;

import chart.ChartDataSource;
import chart.ChartEventListener;

import res.StringIds;
import res.ViewIds;

import m7.ChartNavigator;

import ssoserver.SsoAction;

import resources.StringResources;

import threading.ThreadUtils;

import utils.AppSettings;
import utils.CoreUtils;
import utils.Logger;
import utils.ResponseCallback;
import utils.TimerUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Order edit logic shared between order edit fragments.
 */
public abstract class BaseOrderEditFragment<T extends OrderEntryBase, H extends BaseOrderEntryDataHolder> extends ContractOrdersFragment<T> implements ChartEventListener, OrderCanceller.Callbacks, OrderEntryHost2 {

    /**
     * Tags for dialog fragments, so the FragmentManager can find them: each show method skips
     * showing a second copy, and onViewCreatedGuarded looks up the two removal dialogs again after
     * the activity is recreated.
     */
    private static final String ACCOUNT_NOT_SELECTED_DIALOG_TAG = "ACCOUNT_NOT_SELECTED_DIALOG_TAG";
    private static final String ORDER_CONDITIONS_REMOVE_DIALOG_TAG = "ORDER_CONDITIONS_REMOVE_DIALOG_TAG";

    private static final String OCA_REMOVE_DIALOG_TAG = "OCA_REMOVE_DIALOG_TAG";
    public static final String OCA_ORDERS_CHANGE_ACCOUNT_DISCARD_ORDER = "OCA_ORDERS_CHANGE_ACCOUNT_DISCARD_ORDER";
    public static final String PENDING_OCA_ORDER_LIST_FRAGMENT_TAG = "PENDING_OCA_ORDER_LIST_FRAGMENT_TAG";

    protected static final String FORCE_SUBMIT_MODE = "force_submit_mode";

    /**
     * Saved in the instance state so that updateRecentlyVisited adds the contract to the recent
     * items once per ticket, even across recreation.
     */
    private static final String SAVED_STATE_ADDED_TO_RECENT = "SAVED_STATE_ADDED_TO_RECENT";
    private boolean m_addedToRecentItems = false;

    /**
     * Holds banner ids whose overnight banner must not be shown: showOvernightTradingBanner
     * returns false for an id found here. It is filled from saved state, from persistent
     * dismissals and from the launch intent, and is copied into every restart intent.
     */
    private final static String SHOW_OVERNIGHT_TRADING_BANNER = "SHOW_OVERNIGHT_TRADING_BANNER";
    private final Set<String> m_showOvernightTradingBanner = new HashSet<>();

    public static final String MANUAL_CANCEL_TIME_TAG = "manualCancelTimeTag";
    public static final String MANUAL_CANCEL_ALL_TIME_TAG = "manualCancelAllTimeTag";

    public final static String YOUR_ORDER_QUANTITY_CURRENTLY_CURRENCY_MUST_BE_SHARES = "YOUR_ORDER_QUANTITY_CURRENTLY_CURRENCY_MUST_BE_SHARES";

    /**
     * Built by a field initializer, so getNameForLog runs while the superclass part is being
     * built, before any subclass field is set; implementations must not read their own fields.
     */
    protected final Logger m_logger = new Logger(getNameForLog());

    protected ContractSelectedParcelable m_contract;
    protected Record m_record;
    private QuoteItem m_contractDetails;
    protected OrderTypeToken m_initialOrderType;
    /**
     * Read in onCreateGuarded with Double.MAX_VALUE as the default when the extra is absent;
     * CoreUtils.isUnsetPrice of this value then chooses NO_DOMINANT_PRICE or DOMINANT_PRICE for
     * m_initialOrderType.
     */
    protected Double m_initialDominantPrice;

    //---------------------------------------------------------------------------------------
    public abstract int overnightBannerLayoutId();

    /**
     * A schedule is taken only when the holder allows overnight trading, the banner for the
     * current side is not dismissed and the subscription already has one. The stub is inflated
     * once, and only when a schedule exists. Every later call passes the schedule, or null when
     * the conditions fail, to the existing controller.
     */
    public void inflateOvernightBannerIfNeeded(View rootView) {
        H holder = dataHolder();
        OvernightTradingScheduleResponse schedule = null;
        if (holder != null && holder.isOvernightEnabled() && showOvernightTradingBanner()) {
            OrderEntryBase subscription = (OrderEntryBase) getSubscription();
            if (subscription != null) {
                schedule = subscription.getOvernightSchedule();
            }
        }
        int layoutId = overnightBannerLayoutId();
        // A layout id that StringUtils.isUnset reports as unset lets a subclass opt out of the
        // banner. The null check on the controller keeps the ViewStub from being inflated twice.
        if (schedule != null && !StringUtils.isUnset(layoutId) && m_overnightController == null && rootView != null) {
            ViewStub stub = (ViewStub) rootView.findViewById(ViewIds.overnight_banner_stub);
            stub.setLayoutResource(layoutId);
            m_overnightController = new OvernightBannerController(stub.inflate(), this);
        }
        if (m_overnightController != null) {
            m_overnightController.update(schedule);
        }
    }

    public abstract void addOvernightTradingAdIfNeeded(View view, OrderRulesResponse rulesResponse);

    public abstract void hideOvernightTradingAd();

    public abstract AlertDialog createOvernightTradingSwitchDialog(Bundle bundle);
    //---------------------------------------------------------------------------------------

    private final ResponseCallback m_downloadCallBack = new ResponseCallback() {
        // Reports the outcome of the cost report save to the current order entry's CostStats. It
        // does nothing when there is no subscription or it has no stats.
        public void onSuccess(String result) {
            final OrderEntryBase orderEntry = (OrderEntryBase) getSubscription();
            final CostStats statusInfo = orderEntry != null ? orderEntry.getStatusInfo() : null;
            if (statusInfo != null) {
                statusInfo.saveSucceeded();
            }
        }

        @Override
        public void onError(final String error_desc) {
            final OrderEntryBase orderEntry = (OrderEntryBase) getSubscription();
            final CostStats statusInfo = orderEntry != null ? orderEntry.getStatusInfo() : null;
            if (statusInfo != null) {
                statusInfo.saveFailed();
            }
        }

        // Generic responses are assumed to carry a String and go through onSuccess.
        @Override
        public void onResponse(final Object result) {
            onSuccess((String) result);
        }
    };

    /**
     * The host hands the mediator this fragment's current activity, which may be null when the
     * fragment is detached, and the mediator reports back through m_downloadCallBack.
     */
    protected final BaseOrderEditFragment<T, H>.EUCostsDownloadManagerMediator m_downloadManagerMediator =
            new EUCostsDownloadManagerMediator(new DownloadManager2.DownloadManagerHost() {
                @Override
                public Activity getActivity() {
                    return BaseOrderEditFragment.this.getActivity();
                }

                @Override
                public boolean isDownloadAllowed() {
                    return false;
                }

                @Override
                public void onDownloadStarted() {
                    // nothing on start
                }
            }, new Logger("BaseOrderEditFragment.DownloadManagerMediator"), m_downloadCallBack);

    /**
     * Field list that every market-data source of this ticket subscribes with; createFlagHolders
     * hands out a new copy for each ChartDataSource.
     */
    protected static final BondFlagsList FLAGS = new BondFlagsList(
            RequestConstants.A,
            RequestConstants.d,
            RequestConstants.e,
            RequestConstants.f,
            RequestConstants.g,
            RequestConstants.h,
            RequestConstants.i,
            RequestConstants.j,
            RequestConstants.X,
            RequestConstants.m,
            RequestConstants.n,
            RequestConstants.u,
            RequestConstants.v,
            RequestConstants.a0,
            RequestConstants.z,
            RequestConstants.q0,
            RequestConstants.K0,
            RequestConstants.i1,
            RequestConstants.x,
            RequestConstants.t,
            RequestConstants.y,
            RequestConstants.y1,
            RequestConstants.q1,
            RequestConstants.Z,
            RequestConstants.p1,
            RequestConstants.P1,
            RequestConstants.Q1,
            RequestConstants.B,
            RequestConstants.b1,
            RequestConstants.X1,
            RequestConstants.v2,
            RequestConstants.k2,
            RequestConstants.y2,
            RequestConstants.z2,
            RequestConstants.U0,
            RequestConstants.F1
    );
    /**
     * Set by setAndInitDataHolder. Most methods that use it assume it is non-null, so they must
     * not run before that call.
     */
    protected H m_dataHolder;
    /**
     * Client-side order id: restored from saved state, the OCA child order id when editing an OCA
     * child, or else the elapsedRealtime milliseconds as a string.
     */
    protected String m_localOrderId;
    /**
     * Server order id. Null, or an id that CoreUtils.isUnsetId reports as unset, means a new order
     * (see isEditMode).
     */
    private Long m_orderId;
    protected double m_predefinedSize;
    protected Boolean m_closePosition;
    protected Boolean m_closeSide;
    protected char m_side;
    protected String m_ocaGroupId;
    protected String m_ocaGroupChildOrderId;
    protected OrderDataParcelable m_ocaSavedOrderData;

    protected String m_comboConidex;
    protected String m_partitionId;

    private PredefinedAccountData m_predefinedAccountData;
    protected OrderDataParcelable m_orderData;

    protected String m_origin;
    protected View m_placeHolder;
    private OvernightBannerController m_overnightController;
    private View m_tradingIneligibilityReasonsContainer;
    private TextView m_tradingIneligibilityReasonsTextView;

    protected Intent m_intentData;
    private Intent m_restartIntent;

    //---------------------------------------------------------------------------------------

    public void onBaseCreateViewGuarded(View rootView, Bundle savedInstanceState) {
        m_contractDetails = m_contract != null ? m_contract.getQuoteItem() : null;
        // Negative sizes from the caller are turned into positive ones, for example -100 becomes
        // 100, so the side alone carries the direction.
        m_predefinedSize = m_intentData != null ? Math.abs(m_intentData.getDoubleExtra("atws.act.contractdetails.orderSize", 0.0)) : 0.0;
        m_closePosition = m_intentData != null && m_intentData.getBooleanExtra("atws.act.contractdetails.orderClose", false);
        m_closeSide = m_intentData != null && m_intentData.getBooleanExtra("atws.act.contractdetails.orderCloseSide", false);
        m_origin = m_intentData != null ? m_intentData.getStringExtra("atws.act.contractdetails.orderOrigin") : null;
        m_orderId = m_intentData != null ? m_intentData.getLongExtra("atws.act.order.orderId", 0L) : 0L;
        m_partitionId = m_intentData != null ? m_intentData.getStringExtra("atws.pportfolio.partition.id") : null;
        m_ocaGroupId = m_intentData != null ? m_intentData.getStringExtra("atws.act.order.oca_group_id") : null;
        m_ocaGroupChildOrderId = m_intentData != null ? m_intentData.getStringExtra("atws.act.order.oca_child_order_id") : null;
        m_predefinedAccountData = m_intentData != null && m_intentData.hasExtra("atws.act.order.account.data")
                ? (PredefinedAccountData) m_intentData.getSerializableExtra("atws.act.order.account.data")
                : null;

        if (savedInstanceState != null) {
            m_localOrderId = savedInstanceState.getString("atws.act.order.localOrderId");
            m_orderData = savedInstanceState.getParcelable("atws.act.order.orderData");
            // getLong returns 0 when the key is absent, so an order id never saved stays 0 here.
            if (m_orderId == 0) {
                m_orderId = savedInstanceState.getLong("atws.act.order.orderId");
            }
            m_addedToRecentItems = savedInstanceState.getBoolean(SAVED_STATE_ADDED_TO_RECENT, false);

            // Saved dismissed banner ids are merged in. initializeOvernightBannerVisibilityState
            // has already added them, and the Set absorbs the duplicates.
            String[] show = savedInstanceState.getStringArray(SHOW_OVERNIGHT_TRADING_BANNER);
            if (show != null) {
                m_showOvernightTradingBanner.addAll(Arrays.asList(show));
            }
        }

        // For an OCA child edit, the child's latest snapshot from AccountManager is the baseline.
        // findOrderById must find the child, or the chained call throws.
        if (isOCASecondaryOrderEdit()) {
            // OCA Pending orders: retrieve latest snapshot for child order.
            m_ocaSavedOrderData = OrderDataParcelable.fromOrder(AccountManager.instance().findOrderById(m_ocaGroupChildOrderId).getOrderSnapshot());
            if (m_orderData != null) {
                // Saved attach status codes override the snapshot's only when they map to a status
                // with a label, so a code that matches no labelled status does not erase the
                // snapshot's value.
                AttachOrderDisplayStatus curr = AttachOrderDisplayStatus.fromCode(m_orderData.getAttachStatusCode());
                if (curr != null && curr.getLabel() != null) {
                    m_ocaSavedOrderData.setAttachStatusCode(m_orderData.getAttachStatusCode());
                }

                AttachOrderDisplayStatus ocaCurr = AttachOrderDisplayStatus.fromCode(m_orderData.getOcaAttachStatusCode());
                if (ocaCurr != null && ocaCurr.getLabel() != null) {
                    m_ocaSavedOrderData.setOcaAttachStatusCode(m_orderData.getOcaAttachStatusCode());
                }
            }
        }

        // Keeps a restored id. Otherwise it uses the OCA child id for OCA edits, or the elapsed
        // milliseconds since boot as text, for example 123456789 becomes "123456789".
        m_localOrderId = m_localOrderId != null ? m_localOrderId : (isOCASecondaryOrderEdit() ? m_ocaGroupChildOrderId : Long.toString(SystemClock.elapsedRealtime()));
        m_placeHolder = rootView.findViewById(ViewIds.bottom_stub);
        inflateOvernightBannerIfNeeded(rootView);
    }

    /**
     * Besides the out-state, the built order data goes into the fragment arguments, where
     * onResumeGuarded can pick it up again. It is also kept in m_orderData, so the next
     * onPostResumeGuarded restores the holder from it.
     */
    public void onBaseSaveInstanceGuarded(Bundle outState) {
        outState.putString("atws.act.order.localOrderId", m_localOrderId);
        outState.putBoolean(SAVED_STATE_ADDED_TO_RECENT, m_addedToRecentItems);
        outState.putStringArray(SHOW_OVERNIGHT_TRADING_BANNER, m_showOvernightTradingBanner.toArray(new String[0]));
        OrderDataParcelable orderData = getOrderData(OrderDataParcelable.ParcelableContext.SAVE_STATE);
        if (orderData != null) {
            outState.putParcelable("atws.act.order.orderData", orderData);
            Bundle args = getArguments();
            if (args != null) {
                args.putParcelable("atws.act.order.orderData", orderData);
            }
            m_orderData = orderData;
        }
        // A null order id is not written, so a restore reads 0 through getLong.
        if (m_orderId != null) {
            outState.putLong("atws.act.order.orderId", m_orderId);
        }
    }

    /**
     * Needs the data holder to be attached, because it is dereferenced without a check.
     */
    public OrderDataParcelable getOrderData(OrderDataParcelable.ParcelableContext context) {
        return dataHolder().buildOrderData(context);
    }

    //---------------------------------------------------------------------------------------

    private final Runnable m_mainOrderUpdater = new Runnable() {
        // Runs on the UI thread through updateMainOrderFromOrderData. It returns early when the
        // activity is gone, when the subscription's order is not a StatusState or when the order
        // is not yet submitted, so only a submitted order changes the ticket.
        @Override
        public void run() {
            if (getActivityIfSafe() == null) {
                CoreUtils.logWarning("OrderEditFragment.onOrderSubmitted ignored: activity is missing or dead");
                return;
            }

            OrderEntryBase orderSubscription = (OrderEntryBase) getSubscription();
            Order order = orderSubscription != null ? orderSubscription.getOrder() : null;
            if (!(order instanceof Order.StatusState)) {
                return;
            }

            if (!order.isSubmitted()) {
                return;
            }

            // The server id is stored in the arguments and the restart intent, so a recreated or
            // restarted ticket opens in edit mode for this order. A force-submitted order also
            // clears the force flag, so a restart does not force again.
            BaseBundle args = requireArguments();
            args.putLong("atws.act.order.orderId", orderSubscription.getOrderIdValue());
            if (order.isForceSubmit()) {
                args.putBoolean(FORCE_SUBMIT_MODE, false);
            }
            // m_restartIntent is built in onCreateGuarded, so this runnable must not run before
            // that.
            m_restartIntent.putExtra("atws.act.order.orderId", orderSubscription.getOrderIdValue());

            AccountManager.instance().refreshOrders();

            // The holder takes the order's values before the done check and the button refresh,
            // and notifyUpdated comes last, so listeners see the final submitted state.
            m_dataHolder.applyOrder(order);
            checkOrderIsDone();
            checkButtons();
            m_dataHolder.refreshState();
            m_dataHolder.setSubmitted(true);
            m_dataHolder.notifyUpdated();
        }
    };

    public abstract void onOrderSubmitted(Activity activity, Long orderId, String origin);

    //---------------------------------------------------------------------------------------
    public BaseOrderEditFragment() {
        // Each lambda casts getSubscription() at run time and assumes a subscription exists when a
        // dialog or action fires; the fragment is captured, not the subscription.
        super();
        m_dialogDismissListener = dialog -> ((OrderEntryBase) getSubscription()).setLoadingState(false);
        ORDER_CANCELER = () -> cancelOrder();
        ORDER_TRANSMITER = () -> transmitOrder();
        TRANSMIT_UNLOCKER = () -> ((OrderEntryBase) getSubscription()).setLoadingState(false);
        m_snapshotListenable = record -> updateFromRecord(record);
    }

    //---------------------------------------------------------------------------------------
    public abstract String getNameForLog();

    //---------------------------------------------------------------------------------------
    public abstract ActivationGuard orderEditState();

    public abstract void initOrderEditState(Bundle savedInstanceState);
    //---------------------------------------------------------------------------------------

    public abstract void processIbalgoConfig();

    public abstract void processIbalgoParameters();

    public abstract void processOrderRules(OrderRulesResponse rules, char orderSide);

    public abstract void transmitOrder();

    /**
     * Null-safe: a null or unsubmitted order never counts as done, whatever its status string.
     */
    public static boolean isOrderDone(Order order) {
        return order != null && order.isSubmitted() && OrderStatus.orderDone(order.getStatus());
    }

    /**
     * Reads the status from the subscription's order. The subscription may be missing, but its
     * order must not be null.
     */
    public void checkOrderIsDone() {
        OrderEntryBase orderSubscription = (OrderEntryBase) getSubscription();
        if (orderSubscription != null) {
            String status = orderSubscription.getOrder().getStatus();
            checkOrderIsDone(status);
        }
    }

    /**
     * The two checks are independent. A done status marks the holder and calls onOrderDone. A
     * cancelled status outside a demo account schedules m_exit on the UI thread 2000 ms later, and
     * m_exit skips a finishing activity.
     */
    public void checkOrderIsDone(String status) {
        if (OrderStatus.orderDone(status)) {
            m_dataHolder.markDone();
            onOrderDone(status);
        }
        if (OrderStatus.CANCELLED.getId().equals(status) && !ControlState.isDemoAccount()) {
            TimerUtil.schedule("SelfDestructor", 2000L, () -> runOnUiThread(m_exit));
        }
    }

    public abstract void onOrderDone(String status);

    public void checkButtons() { /* do nothing */ }

    public char side() {
        return m_side;
    }

    public QuoteItem contractDetails() {
        return m_contractDetails;
    }

    public Record record() {
        return m_record;
    }

    /**
     * The contract is rebuilt from the order detail's fields, and no origin is passed.
     */
    public static Intent getStartIntent(Context ctx, OrderDetail positionToBuildUponInfo, Boolean sameRecord, Double dominantPrice) {
        final Character side = positionToBuildUponInfo.getOrderSide();
        final Long orderId = (Long) positionToBuildUponInfo.getOrderId();
        return getStartIntent(ctx, sameRecord, dominantPrice, getContractData(positionToBuildUponInfo), side, orderId, null, positionToBuildUponInfo.getMktDataAvailability());
    }

    /**
     * A new local id is minted only when one already existed, and the server id is cleared, so
     * isEditMode turns false and the next transmit is treated as a new order.
     */
    public void clearFailedOrderState() {
        if (m_localOrderId != null) {
            m_localOrderId = Long.toString(SystemClock.elapsedRealtime());
        }
        orderId(null);
    }

    @Override
    public Runnable negativeCalBack() {
        // Both unlocking the ticket and resetting the sliders are needed when the user declines,
        // so the controls are not left loading or mid-drag.
        return () -> {
            ((OrderEntryBase) getSubscription()).setLoadingState(false);
            resetSliders();
        };
    }

    public abstract void resetSliders();

    /**
     * getOrCreateSubscription makes sure a subscription exists before getSubscription is cast. The
     * snapshot source is attached only for records with unknown indicative data, and only when no
     * contract is set yet, so an existing source is not replaced.
     */
    public void setSnapshotListenerIfNeeded() {
        if (isSnapshotRecordEligible() && ((OrderEntryBase) getOrCreateSubscription()).getContract() == null) {
            ((OrderEntryBase) getSubscription()).onContractSet(new ChartDataSource(m_snapshotListenable, createFlagHolders()));
        }
    }

    /**
     * Looks the record up again by the key of m_record, so the result can be a different instance
     * than m_record, or null if AppController has none under that key.
     */
    public Record getSnapshotRecord() {
        return AppController.getInstance().findRecordByName(m_record.key());
    }

    public Record getRecordOrSnapshot() {
        return isSnapshotRecordEligible() ? getSnapshotRecord() : m_record;
    }

    /**
     * With an order id, the price travels as the edit's dominant price. Without one, it goes under
     * the key that onCreateGuarded reads into m_initialDominantPrice. Only the presence of
     * sameRecord counts: any non-null value stores true.
     */
    public static Intent getStartIntent(Context ctx, Boolean sameRecord, Double dominantPrice, ContractSelectedParcelable contract, Character side, Long orderId, String origin, String marketDataAvailability) {
        Intent newIntent = new Intent(ctx, NavigationHolder.getWebNavigation().getOrderEditActivityClass());
        newIntent.putExtra("atws.contractdetails.data", contract);
        newIntent.putExtra("atws.act.contractdetails.orderSide", side);
        if (orderId != null) {
            newIntent.putExtra("atws.act.order.orderId", orderId);
            if (dominantPrice != null) {
                newIntent.putExtra("atws.act.order.dominant_price", dominantPrice);
            }
        } else if (dominantPrice != null) {
            newIntent.putExtra("atws.act.order.initial_dominant_price", dominantPrice);
        }
        if (sameRecord != null) {
            newIntent.putExtra("atws.activity.orders.sameRecord", true);
        }
        if (StringUtils.isNotEmpty(origin)) {
            newIntent.putExtra("atws.act.contractdetails.orderOrigin", origin);
        }
        if (StringUtils.isNotEmpty(marketDataAvailability)) {
            newIntent.putExtra("atws.form.quotes.mktDataAvailability", marketDataAvailability);
        }
        return newIntent;
    }

    /**
     * No order id is set, so the ticket starts without a server order. The child order id alone
     * decides whether isOCASecondaryOrderEdit or isNewOCASecondaryOrder applies.
     */
    public static Intent createIntentForOCAGroupOrder(Activity activity, ContractSelectedParcelable contract, char side, String ocaGroupId, String ocaChildOrderId) {
        Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getOrderEditActivityClass());
        intent.putExtra("atws.contractdetails.data", contract);
        intent.putExtra("atws.act.contractdetails.orderSide", side);
        intent.putExtra("atws.act.order.oca_group_id", ocaGroupId);
        intent.putExtra("atws.act.order.oca_child_order_id", ocaChildOrderId);
        return intent;
    }

    public BondFlagsList createFlagHolders() {
        return new BondFlagsList(FLAGS);
    }

    /**
     * Rules fetched on resume (ON_RESUME) never show the presets error again; only other rule
     * responses that carry presets info can.
     */
    public void showPresetsErrorMessageIfNeeded() {
        OrderRulesResponse response = ((OrderEntryBase) getSubscription()).getOrderRules();
        final OrderCostUtil presetsInfo = response != null ? response.getPresetsInfo() : null;
        if (presetsInfo == null || response.getRulesType() == OrderRulesType.ON_RESUME) {
            return;
        }
        showPresetsErrorMessageIfNeeded(presetsInfo);
    }

    public void showPresetsErrorMessageIfNeeded(OrderCostUtil presetsInfo) {
        String errorMessage = presetsInfo != null ? presetsInfo.getMessage() : null;
        // Only new tickets outside OCA secondary editing show the message. Dialog 124 reads it
        // back under "ERROR_MESSAGE" through InvalidPresetsDialog.create in onCreateDialog.
        if (StringUtils.isNotEmpty(errorMessage) && !isEditMode() && !isInOcaSecondaryOrderEditMode()) {
            Bundle args = new Bundle();
            args.putString("ERROR_MESSAGE", errorMessage);
            showDialog(124, args);
        }
    }

    public void updateFromDefaultData() {
        updateFromDefaultData(null);
    }

    /**
     * Defaults are applied to the subscription's current order, with the flag passed as true,
     * before the presets message is checked.
     */
    public void updateFromDefaultData(OrderRulesType rulesType) {
        m_dataHolder.applyDefaults(((OrderEntryBase) getSubscription()).getOrder(), true, rulesType);
        showPresetsErrorMessageIfNeeded();
    }

    public void updateFromSavedState(OrderDataParcelable orderData) {
        m_dataHolder.restoreFromParcelable(orderData);
    }

    public void updateMainOrderFromOrderData() {
        runOnUiThread(m_mainOrderUpdater);
    }

    public H dataHolder() {
        return m_dataHolder;
    }

    public BaseOrderEditFragment<T, H>.EUCostsDownloadManagerMediator downloadManagerMediator() {
        return m_downloadManagerMediator;
    }

    public boolean isOrderEditModeWithRecord() {
        final OrderEntryBase orderEntryBase = (OrderEntryBase) getSubscription();
        // True only when the subscription's order is already submitted and this ticket also has a
        // server order id.
        return orderEntryBase != null && orderEntryBase.getOrder() != null && orderEntryBase.getOrder().isSubmitted() && isEditMode();
    }

    public boolean isEditMode() {
        // After setAndInitDataHolder an unset id has been turned into null, so both checks agree
        // from then on.
        return m_orderId != null && !CoreUtils.isUnsetId(m_orderId);
    }

    public String localOrderId() {
        return m_localOrderId;
    }

    @Override
    public Long orderId() {
        return m_orderId;
    }

    public void orderId(Long orderId) {
        m_orderId = orderId;
    }

    /**
     * m_closeSide is null until onBaseCreateViewGuarded sets it, and unboxing null throws, so
     * callers must wait for that method.
     */
    public boolean isCloseSide() {
        //noinspection UnnecessaryUnboxing
        return m_closeSide.booleanValue();
    }

    public boolean isClosePosition() {
        return m_closePosition;
    }

    public String partitionId() {
        return m_partitionId;
    }

    public PredefinedAccountData predefinedAccountData() {
        return m_predefinedAccountData;
    }

    public String orderOrigin() {
        return m_origin;
    }

    public boolean isDataDelayed() {
        return MarketDataAvailability.DELAYED.matches(m_record.marketDataAvailability());
    }

    /**
     * True when MarketDataAvailability reports the record's availability as unknown indicative;
     * isSnapshotRecordEligible uses this to choose the snapshot record.
     */
    public boolean isIncompleteWithVdr() {
        return MarketDataAvailability.isUnknownIndicative(record().marketDataAvailability());
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        Dialog dialog = null;
        switch (id) {
            case 13:
                dialog = ((OrderEntryBase) getSubscription()).getPreviewDialog();
                break;

            // Confirming runs transmitOrder. Declining or dismissing runs TRANSMIT_UNLOCKER, so
            // the ticket leaves its loading state.
            case 11:
                dialog = BaseUIUtil.createConfirmDialog(getContext(), StringIds.TRANSMIT_ORDER_CONFIRM, ORDER_TRANSMITER, TRANSMIT_UNLOCKER);
                dialog.setCancelable(true);
                break;

            case 16:
                dialog = ((OrderEntryBase) getSubscription()).getWarningDialog();
                break;

            // A ControlState flag picks the newer cancel dialog or the older yes/no dialog; both
            // run cancelOrder on confirmation.
            case 12:
                if (ControlState.isCancelDialogV2Enabled()) {
                    dialog = new OrderCancelDialog(activity, 12, ORDER_CANCELER);
                } else {
                    dialog = BaseUIUtil.createCancelDialog(
                            getActivity(),
                            StringResources.getString(StringIds.MKT_PROT_CANCELED2),
                            StringIds.YES, StringIds.NO,
                            ORDER_CANCELER, null
                    );
                }
                break;

            // m_exitDialog is created in onViewCreatedGuarded, so this id returns null, and so
            // falls back to the superclass, before the view exists.
            case 20:
                dialog = m_exitDialog;
                break;

            // Needs an args bundle carrying the trading currency and price magnifier, which fill
            // the alert text. The dialog has only an OK button, with no action.
            case 165: {
                String currency = args.getString("atws.order.rule.trading.currency");
                String magnifier = args.getString("atws.order.rule.price.magnifier");
                final MessageDialog msgDialog = new MessageDialog(
                        activity,
                        165,
                        null, null,
                        StringResources.getString(StringIds.ORDER_CURRENCY_ALERT, currency, magnifier)
                );
                msgDialog.setContent(null, null);
                msgDialog.setPositiveAction(StringResources.getString(StringIds.OK), null);
                dialog = msgDialog;
                break;
            }

            case 124:
                dialog = InvalidPresetsDialog.create(activity, args);
                break;

            case 200:
                dialog = createOvernightTradingSwitchDialog(args);
                break;
        }
        return dialog != null ? dialog : super.onCreateDialog(id, args, activity);
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        dialog.setOnDismissListener(m_dialogDismissListener);
        return super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initOrderEditState(savedInstanceState);
        }
        m_intentData = new Intent();
        m_intentData.putExtras(getArguments());

        initializeOvernightBannerVisibilityState(savedInstanceState);

        m_contract = ContractSelectedParcelable.fromIntentNonNull(m_intentData);
        m_side = m_intentData.getCharExtra("atws.act.contractdetails.orderSide", 'B');
        m_record = findRecord(m_contract);

        m_comboConidex = m_intentData.getStringExtra("atws.activity.order.open.combo.conid");
        m_initialDominantPrice = m_intentData.getDoubleExtra("atws.act.order.initial_dominant_price", Double.MAX_VALUE);
        m_initialOrderType = CoreUtils.isUnsetPrice(m_initialDominantPrice) ? OrderTypeToken.NO_DOMINANT_PRICE : OrderTypeToken.DOMINANT_PRICE;

        // A market-data availability passed by the caller overrides the record's own value, so
        // isDataDelayed and isIncompleteWithVdr answer for what the caller saw.
        final String marketDataAvailability = m_intentData.getStringExtra("atws.form.quotes.mktDataAvailability");
        if (StringUtils.isNotEmpty(marketDataAvailability)) {
            m_record.setMarketDataAvailability(marketDataAvailability);
        }

        // Built last, from the arguments, so the restart intent holds the launch values. It needs
        // getActivity to be non-null at this point.
        m_restartIntent = createIntentForRestart();
    }

    /**
     * Collects dismissed banner ids from saved state, persistent dismissals and the launch intent.
     * Because the Set only grows, an id dismissed in any source stays dismissed for this ticket.
     */
    private void initializeOvernightBannerVisibilityState(Bundle savedState) {
        // 0. SAVED STATE.
        if (savedState != null) {
            String[] show = savedState.getStringArray(SHOW_OVERNIGHT_TRADING_BANNER);
            if (show != null) {
                m_showOvernightTradingBanner.addAll(Arrays.asList(show));
            }
        }

        // 1. PersistentSettings.
        String bannerBuy = String.valueOf(221);
        if (PersistentSettings2.registry.isBannerDismissed(bannerBuy)) {
            m_showOvernightTradingBanner.add(bannerBuy);
        }

        String bannerSell = String.valueOf(222);
        if (PersistentSettings2.registry.isBannerDismissed(bannerSell)) {
            m_showOvernightTradingBanner.add(bannerSell);
        }

        // 2. Intent.
        Intent data = m_intentData;
        if (data != null && data.hasExtra(SHOW_OVERNIGHT_TRADING_BANNER)) {
            String[] show = m_intentData.getStringArrayExtra(SHOW_OVERNIGHT_TRADING_BANNER);
            if (show != null) {
                m_showOvernightTradingBanner.addAll(Arrays.asList(show));
            }
        }
    }


    @Override
    public void onPostResumeGuarded() {
        super.onPostResumeGuarded();

        final H holder = dataHolder();
        if (holder == null) {
            return;
        }

        final OrderEntryBase orderEntryBase = (OrderEntryBase) getSubscription();
        final OrderRulesResponse rulesResponse = orderEntryBase != null ? orderEntryBase.getOrderRules() : null;

        holder.onResume();
        if (m_orderData != null) {
            updateFromSavedState(m_orderData);
            m_orderData = null;
        } else if (m_orderId == null && rulesResponse != null && !orderEntryBase.skipDefaultData()) {
            updateFromDefaultData();
        }

        // Dirty flags are restored after the values, so restored or defaulted values keep the
        // user's earlier edits marked.
        restoreOrderDataDirtyFlagsIfNeeded();

        updateMainOrderFromOrderData();

        checkButtons();
    }

    @Override
    public void onResumeGuarded() {
        final OrderEntryBase subscription = (OrderEntryBase) getSubscription();
        final OrderRulesResponse rules = subscription != null ? subscription.getOrderRules() : null;
        if (rules != null) {
            if (!m_dataHolder.isInitialized()) {
                m_dataHolder.initFromRules(rules, m_side);
            }
        }

        Bundle args = getArguments();
        // Picks up order data that onBaseSaveInstanceGuarded stored in the arguments when nothing
        // was restored, so onPostResumeGuarded can apply it.
        if (m_orderData == null && args != null) {
            m_orderData = (OrderDataParcelable) args.getParcelable("atws.act.order.orderData");
        }
        // A stored pending action that equals m_exit or m_fullSearch is replaced with this
        // fragment's own instance; NamedRunnable equality compares only names, so the stored one
        // may belong to another instance. The exit dialog is then pointed at that action.
        if (subscription != null) {
            Runnable pendingAction = subscription.getPendingAction();
            if (StringUtils.areEqual(pendingAction, m_exit)) {
                subscription.setPendingAction(m_exit);
            } else if (StringUtils.areEqual(pendingAction, m_fullSearch)) {
                subscription.setPendingAction(m_fullSearch);
            }
            updateExitDialogAction(subscription.getPendingAction());
        }

        RecurringInvestmentManager.getInstance().init(requireContext());
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_exitDialog = new BaseAlertDialog(getActivity(), 20) {
            public final void runPendingAction() {
                OrderEntryBase subscription = (OrderEntryBase) BaseOrderEditFragment.this.getSubscription();
                Runnable pendingAction = subscription != null ? subscription.getPendingAction() : null;
                if (pendingAction != null) {
                    pendingAction.run();
                }
            }

            @Override
            public void onCreate(Bundle dialogState) {
                setMessage(StringIds.DISCARD_CHANGES_QUESTION);
                setContent(StringResources.getString(StringIds.NO), null);
                setPositiveAction(StringResources.getString(StringIds.YES), this::runPendingAction);
                super.onCreate(dialogState);
            }
        };
        m_tradingIneligibilityReasonsContainer = view.findViewById(ViewIds.trading_ineligibility_container);
        m_tradingIneligibilityReasonsTextView = (TextView) view.findViewById(ViewIds.trading_ineligibility_text);

        // A dialog fragment restored by the FragmentManager after recreation is a new instance
        // without a listener, so the shared listener is attached again here.
        Fragment conditionsDialog = activity().getSupportFragmentManager().findFragmentByTag(ORDER_CONDITIONS_REMOVE_DIALOG_TAG);
        if (conditionsDialog != null) {
            ((AlertDialogFragment) conditionsDialog).setOnAlertDialogFragmentListener(m_alertDialogListener);
        }
        Fragment ocaDialog = activity().getSupportFragmentManager().findFragmentByTag(OCA_REMOVE_DIALOG_TAG);
        if (ocaDialog != null) {
            ((AlertDialogFragment) ocaDialog).setOnAlertDialogFragmentListener(m_alertDialogListener);
        }
    }

    //---------------------------------------------------------------------------------------
    @Override
    public void onDestroyViewGuarded() {
        // The close action is cleared and the dialog dropped before the superclass teardown, so no
        // action runs after the view is gone. The holder is reset afterwards.
        if (m_exitDialog != null) {
            m_exitDialog.setCloseAction(null);
            m_exitDialog = null;
        }
        super.onDestroyViewGuarded();
        Resettable holder = dataHolder();
        if (holder != null) {
            holder.reset();
        }
    }

    @Override
    public abstract FragmentActivity activity();
    //---------------------------------------------------------------------------------------

    private static ContractSelectedParcelable getContractData(OrderDetail orderDetail) {
        return new ContractSelectedParcelable(
                new QuoteItem.Builder(new ContractId(orderDetail.getConId()))
                        .setSymbol(orderDetail.getSymbol())
                        .setExchange(orderDetail.getExchange())
                        .setCurrency(orderDetail.getCurrency())
                        .setLocalSymbol(orderDetail.getSymbol())
                        .setOptionDetails(orderDetail.getStrike(), orderDetail.getRight(), orderDetail.getMultiplier(),
                                orderDetail.getTradingClass())
                        .setTradingMode(orderDetail.getTradingMode())
                        .build()
        );
    }

    /**
     * Installs this fragment as the record listener. When asked to keep the subscription's
     * contract, an existing one is left in place and a new source is made only if none is set.
     */
    public void setRecordListener(boolean useSubscriptionContract) {
        OrderEntryBase orderEntryBase = (OrderEntryBase) getSubscription();
        if (!useSubscriptionContract || orderEntryBase.getCurrentContract() == null) {
            orderEntryBase.setContract(new ChartDataSource(this, createFlagHolders()));
        }
    }

    public ChartEventListener snapshotListenable() {
        return m_snapshotListenable;
    }

    public boolean isOCASecondaryOrder() {
        return !StringUtils.isEmpty(m_ocaGroupId);
    }

    public boolean isNewOCASecondaryOrder() {
        return isOCASecondaryOrder() && StringUtils.isEmpty(m_ocaGroupChildOrderId);
    }

    /**
     * An OCA group id without a child id means a new secondary order; with a child id, an edit of
     * that child.
     */
    public boolean isOCASecondaryOrderEdit() {
        return isOCASecondaryOrder() && !StringUtils.isEmpty(m_ocaGroupChildOrderId);
    }

    /**
     * The submitted flag is reset before the mode is chosen. Only a non-null id that
     * CoreUtils.isUnsetId reports as unset takes the new-order path, which clears it to null.
     * orderEditState() is dereferenced here, so subclasses must have it ready before this call.
     */
    public void setAndInitDataHolder(H orderEntryDataHolder) {
        m_dataHolder = orderEntryDataHolder;
        m_dataHolder.setSubmitted(false);

        if (StringUtils.isNull(m_orderId) || !CoreUtils.isUnsetId(m_orderId)) {
            initWithOrderEditMode();
        } else {
            orderId(null);
            initWithNewOrderMode();
        }

        // A non-zero side from the edit state (for example a restored side) overrides the side
        // from the intent. Only 'B' or 'S' is pushed into the holder.
        char actualSide = orderEditState().getSide();
        if (actualSide != 0) {
            m_side = actualSide;
        }
        m_logger.log(" (for " + m_contract.getContractDetails().toString() + ")." + " Side: " + m_side, true);
        if (m_side == 'B' || m_side == 'S') {
            initWithOrderSide(m_side);
        }
        if (m_dataHolder != null)
            m_dataHolder.setHost(this);
    }

    /**
     * Without a record it answers false. A record with no security type code counts as a combo
     * when its contract id has legs; otherwise the code is compared with the BAG code.
     */
    public boolean isBag() {
        ContractRecord resolvedRecord = record();
        if (resolvedRecord == null) {
            return false;
        }

        String secTypeCode = resolvedRecord.getSecTypeCode();
        if (StringUtils.isEmpty(secTypeCode)) {
            return resolvedRecord.getContractId().hasLegs();
        }

        String localComboCode = SecurityType.BAG.getCode();
        return localComboCode.equals(secTypeCode);
    }

    public void initWithOrderEditMode() {
        m_dataHolder.initEditMode();
    }

    public void initWithOrderSide(char side) {
        m_dataHolder.setOrderSide(side);
    }

    public void initWithNewOrderMode() {
        checkButtons();
    }

    @Override
    public DialogInterface.OnDismissListener dialogDismissListener() {
        return m_dialogDismissListener;
    }

    @Override
    public CancelOrderProcessor cancelOrderProcessor() {
        return ((OrderEntryBase) getSubscription()).getOrderRuleSet();
    }

    @Override
    public void cancelStarted() {
        ((OrderEntryBase) getSubscription()).resetFields();
    }

    /**
     * Needs a login, a submitted order and a status that OrderStatus allows to be cancelled. The
     * subscription and its order must exist.
     */
    @Override
    public boolean cancelIsAllowed() {
        return AppController.getInstance().isLoggedIn() && ((OrderEntryBase) getSubscription()).getOrder().isSubmitted() && OrderStatus.cancellationAllowed(((OrderEntryBase) getSubscription()).getOrder().getStatus());
    }

    /**
     * Cancels against the holder's account; with no holder nothing is sent.
     */
    public void cancelOrder() {
        OrderCanceller canceller = new OrderCanceller(this);
        H holder = dataHolder();
        if (holder != null) {
            canceller.cancel(holder.getAccount());
        }
    }

    /**
     * Set once in the constructor, since the lambdas need the fragment instance.
     */
    private final DialogInterface.OnDismissListener m_dialogDismissListener;
    private final Runnable ORDER_CANCELER;
    private final Runnable ORDER_TRANSMITER;
    private final Runnable TRANSMIT_UNLOCKER;

    private final ChartEventListener m_snapshotListenable;

    //---------------------------------------------------------------------------------------

    public boolean isInOcaSecondaryOrderEditMode() {
        BaseBundle args = getArguments();
        if (args == null)
            return false;
        return args.getBoolean("atws.activity.intent.is_in_oca_secondary_order_edit_mode", false);
    }

    /**
     * Inner class, so it reads m_side when it runs. setQuery must be called before run, or a null
     * query is passed to the contract selector.
     */
    public class FullSearchAction extends NamedRunnable {

        public String query;

        public FullSearchAction() {
            super("full_search");
        }

        public void setQuery(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Any side other than 'B' or 'S' falls back to 'B' for the search screen.
            final char side = (m_side == 'B' || m_side == 'S') ? m_side : 'B';
            FragmentActivity activity = BaseOrderEditFragment.this.getActivityIfSafe();
            if (activity != null) {
                Intent intent = SelectContractIntents.buildEditIntent(activity, side, query, true, OptionsUtils.ComboWebAppStartupMode.MULTIPLE_SELECTION);
                BaseOrderEditFragment.this.startActivity(intent);
            }
        }
    }

    protected final BaseOrderEditFragment<T, H>.FullSearchAction m_fullSearch = new FullSearchAction();

    /**
     * Equality is by name alone, so actions stored on the subscription can be matched against this
     * fragment's m_exit and m_fullSearch even when they are different instances.
     */
    public abstract static class NamedRunnable implements Runnable {

        public final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof NamedRunnable)) {
                return false;
            } else {
                NamedRunnable other = (NamedRunnable) obj;
                return StringUtils.areEqual(other.name, name);
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Returns early for a missing or finishing activity, so a second run does nothing. RESULT_OK
     * is set only when the holder reports a submitted order.
     */
    private final Runnable m_exit = new NamedRunnable("exit") {
        @Override
        public void run() {
            Activity a = getActivity();
            if (a == null || a.isFinishing()) {
                return;
            }
            BaseOrderEntryDataHolder dataHolder = dataHolder();
            if (dataHolder != null && dataHolder.isOrderSubmitted()) {
                a.setResult(Activity.RESULT_OK);
            }
            a.finish();
        }
    };

    private BaseAlertDialog m_exitDialog;

    public void navigateAway() {
        navigateAway(m_exit);
    }

    /**
     * Marks the subscription busy first. With unsaved changes it asks for confirmation through
     * m_exitDialog, which must exist, so the view must have been created; otherwise the action
     * runs at once.
     */
    public void navigateAway(Runnable runWhenConfirmed) {
        OrderEntryBase orderEntryBase = (OrderEntryBase) getSubscription();
        if (orderEntryBase != null) {
            orderEntryBase.setBusy(true);
        }
        H dataHolder = dataHolder();
        if (dataHolder != null && dataHolder.hasUnsavedChanges()) {
            updateExitDialogAction(runWhenConfirmed);
            m_exitDialog.show();
        } else {
            runWhenConfirmed.run();
        }
    }

    /**
     * A null action means exit. The action is stored on the subscription, where onResumeGuarded
     * can find it again, and on the dialog as its close action.
     */
    public void updateExitDialogAction(Runnable pendingAction) {
        if (pendingAction == null) {
            pendingAction = m_exit;
        }
        OrderEntryBase orderEntryBase = (OrderEntryBase) getSubscription();
        if (orderEntryBase != null) {
            orderEntryBase.setPendingAction(pendingAction);
        }
        m_exitDialog.setCloseAction(pendingAction);
    }

    @Override
    public void updateFromRecord(Record record) {
        runOnUiThread(() -> updateFromRecordImpl(record));
    }

    public void updateFromRecordImpl(Record record) {
        // The reasons row is shown only for an ineligible record that has reasons; any other case
        // hides it. Both views come from onViewCreatedGuarded.
        if (ContractDetailsUtils2.isTradingIneligible(record)) {
            String[] reasons = record.getTradingIneligibilityReasons();
            if (reasons != null) {
                m_tradingIneligibilityReasonsContainer.setVisibility(View.VISIBLE);
                m_tradingIneligibilityReasonsTextView.setText(ContractDetailsUtils2.formatReasons(reasons));
            } else {
                m_tradingIneligibilityReasonsContainer.setVisibility(View.GONE);
            }
        } else {
            m_tradingIneligibilityReasonsContainer.setVisibility(View.GONE);
        }

        // The contract is replaced by one built from the record only when the current one is
        // missing or has no symbol, and only when the record has a default exchange.
        ContractSelectedParcelable currentContract = m_contract;
        boolean needUpdateContract = true;
        if (currentContract != null) {
            String localSymbolName = currentContract.getContractDetails().getSymbol();
            if (StringUtils.isNotEmpty(localSymbolName) && StringUtils.isNotEmpty(localSymbolName)) {
                needUpdateContract = false;
            }
        }
        if (needUpdateContract && StringUtils.isNotEmpty(record.getDefaultExchange())) {
            ContractSelectedParcelable newContract = ContractSelectedParcelable.fromRecord(record);
            m_logger.warning(String.format("Replaced contract data '%s' by '%s'", m_contract, newContract));
            m_contract = newContract;
        }
    }

    public Intent createIntentForRestart() {
        // Starts the same activity class with a fresh counter value. Selected arguments are
        // copied, and the order id defaults to 0 when absent. Needs an attached activity and
        // non-null arguments.
        Intent intent = new Intent(getContext(), getActivity().getClass());
        final Bundle currentArgs = new Bundle(getArguments());

        intent.putExtra("atws.intent.counter", AsyncPageHost.nextRequestId());
        intent.putExtra("atws.contractdetails.data", (ContractSelectedParcelable) currentArgs.getParcelable("atws.contractdetails.data"));
        intent.putExtra("atws.contractdetails.data.previous", (ContractSelectedParcelable) currentArgs.getParcelable("atws.contractdetails.data.previous"));
        intent.putExtra("atws.act.contractdetails.orderSize", currentArgs.getDouble("atws.act.contractdetails.orderSize"));
        intent.putExtra("atws.act.contractdetails.orderSide", currentArgs.getChar("atws.act.contractdetails.orderSide"));
        intent.putExtra("atws.act.contractdetails.orderClose", currentArgs.getBoolean("atws.act.contractdetails.orderClose"));
        intent.putExtra("atws.activity.orders.sameRecord", true);
        intent.putExtra("atws.form.quotes.mktDataAvailability", currentArgs.getString("atws.form.quotes.mktDataAvailability"));
        intent.putExtra("atws.act.contractdetails.orderOrigin", currentArgs.getString("atws.act.contractdetails.orderOrigin"));
        intent.putExtra("atws.act.order.orderId", currentArgs.getLong("atws.act.order.orderId", 0L));
        intent.putExtra("atws.act.order.oca_group_id", currentArgs.getString("atws.act.order.oca_group_id"));
        intent.putExtra("atws.act.order.oca_child_order_id", currentArgs.getString("atws.act.order.oca_child_order_id"));
        intent.putExtra("atws.act.order.account.data", currentArgs.getSerializable("atws.act.order.account.data"));

        String comboConidex = currentArgs.getString("atws.activity.order.open.combo.conid");
        if (StringUtils.isNotEmpty(comboConidex)) {
            intent.putExtra("atws.activity.order.open.combo.conid", comboConidex);
        }

        String partitionId = currentArgs.getString("atws.pportfolio.partition.id");
        if (StringUtils.isNotEmpty(partitionId)) {
            intent.putExtra("atws.pportfolio.partition.id", partitionId);
        }

        // Put into new Intent
        intent.putExtra(SHOW_OVERNIGHT_TRADING_BANNER, m_showOvernightTradingBanner.toArray(new String[0]));

        return intent;
    }

    /**
     * Keeps the placeholder as tall as the space from the top of the order controls to the bottom
     * of the root, plus padding. For example, a root 2000 px tall with controls at 1500 px gives
     * 500 px. Nothing happens when bottom_stub is absent.
     */
    public void setupToIncreaseOeHeight(final View rootView, final View orderControls) {
        if (m_placeHolder != null) {
            // A rebuilt bottom panel replaces the listener of the old one, which would size for its
            // removed controls: the two would resize the placeholder in turn on every pass.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(m_placeHolderSizer);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(m_placeHolderSizer = () -> {
                int h = rootView.getBottom() - rootView.getTop() - orderControls.getTop();
                h += bottomPanelExtraPadding();
                // Only a changed height requests a layout; otherwise every global layout pass
                // would trigger another one.
                if (m_placeHolder.getLayoutParams().height != h) {
                    m_placeHolder.getLayoutParams().height = h;
                    m_placeHolder.requestLayout();
                }
            });
        }
    }

    /**
     * Extra height added to the placeholder; subclasses override this to reserve room below the
     * controls.
     */
    public int bottomPanelExtraPadding() {
        return 0;
    }

    private ViewTreeObserver.OnGlobalLayoutListener m_placeHolderSizer;

    @Override
    public abstract void updateContactOrders();

    /**
     * New orders only. A regular contract may switch, and an overnight contract may switch only
     * when a previous contract exists to return to.
     */
    public boolean allowOvernightTradingSwitch() {
        QuoteItem contractDetails = contractDetails();
        Bundle arguments = getArguments();

        return !isEditMode() && arguments != null && contractDetails != null
                && (!contractDetails.getContractId().isOvernight() || arguments.getParcelable("atws.contractdetails.data.previous") != null);
    }

    public void switchToOvernightTrading() {
        QuoteItem contractDetails = contractDetails();
        if (contractDetails != null && !contractDetails.getContractId().isOvernight() && allowOvernightTradingSwitch()) {
            H holder = dataHolder();
            // Unsaved changes first show dialog 200, unless suppressed, with a flag asking to
            // enable overnight trading; otherwise the switch happens directly.
            if (holder != null && holder.hasUnsavedChanges() && !SuppressedDialogs.isSuppressed(200)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("atws.act.order.overnight_trading_enable_or_disable", true);
                showDialog(200, bundle);
            } else {
                switchOvernightTrading(true);
            }
        }
    }

    /**
     * Edits the stored restart intent in place, then restarts. Nothing happens when the contract
     * is already in the requested mode: for example, an overnight contract with switchToOvernight
     * true gives true ^ true, which is false.
     */
    public void switchOvernightTrading(boolean switchToOvernight) {
        // Re-start order edit activity for the corresponding contract.
        Intent intent = restartIntent();
        if (intent != null) {
            intent.putExtra("atws.activity.orders.sameRecord", false);

            intent.putExtra(SHOW_OVERNIGHT_TRADING_BANNER, m_showOvernightTradingBanner.toArray(new String[0]));

            ContractSelectedParcelable contractData = intent.getParcelableExtra("atws.contractdetails.data");

            ContractId contract = contractData.getContractId();
            if (contract.isOvernight() ^ switchToOvernight) { // This is xor!
                Parcelable previousContract = intent.getParcelableExtra("atws.contractdetails.data.previous");
                // A saved previous contract is swapped with the current one, so switching back
                // restores the exact earlier contract. Without one, a new contract id is built
                // with "OVERNIGHT" or "SMART", and the current contract becomes the previous one.
                if (previousContract != null) {
                    intent.putExtra("atws.contractdetails.data", previousContract);
                    intent.putExtra("atws.contractdetails.data.previous", contractData);
                } else {
                    ContractId newContractId = new ContractId(contract.getConId(), switchToOvernight ? "OVERNIGHT" : "SMART");
                    QuoteItem newQuoteItem = new QuoteItem.Builder(newContractId).copyFrom(contractData.getQuoteItem())
                            .setContractId(newContractId)
                            .setTradingMode(switchToOvernight ? "OVERNIGHT" : null)
                            .setRoutingMode(!switchToOvernight ? null : "OVERNIGHT")
                            .build();
                    intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(newQuoteItem));
                    intent.putExtra("atws.contractdetails.data.previous", contractData);
                }
                restartActivityWithRestartIntent();
            }
        }
    }

    public void restartActivityWithRestartIntent() {
        // Finishes and then starts the restart intent. Without one, it reuses the activity's own
        // intent with a fresh counter value. Runs immediately on the main thread, otherwise it is
        // posted there.
        Runnable runnable = () -> {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = restartIntent();
                if (intent != null) {
                    activity.finish();
                    activity.startActivity(intent);
                } else {
                    Intent activityIntent = activity.getIntent();
                    activityIntent.putExtra("atws.intent.counter", AsyncPageHost.nextRequestId());
                    activity.finish();
                    startActivity(activityIntent);
                }
            } else {
                if (AppSettings.getInstance().isDebug())
                    logger().warning(".restartActivityWithRestartIntent not executed. Activity is null");
            }
        };

        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    public Intent restartIntent() {
        return m_restartIntent;
    }

    /**
     * The saved flags are merged by index with OR, so a field stays dirty if either side marks it.
     * They are cleared afterwards, so they apply once. The saved array must be at least as long as
     * the holder.
     */
    public void restoreOrderDataDirtyFlagsIfNeeded() {
        ActivationGuard state = orderEditState();
        if (state == null) {
            return;
        }
        boolean[] dirtyFlags = state.getDirtyFlags();
        BaseOrderEntryDataHolder holder = dataHolder();
        if (dirtyFlags != null && holder != null) {
            for (int i = 0; i < holder.size(); i++) {
                OrderEntryItem item = (OrderEntryItem) holder.get(i);
                item.setDirty(item.isDirty() || dirtyFlags[i]);
                item.onDirtyChanged();
            }
            state.setDirtyFlags(null);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends ActivationGuard> E restoreOrderEditState(Bundle savedInstanceState) {
        ActivationGuard state = (ActivationGuard) savedInstanceState.getParcelable("atws.act.order.edit_state");
        if (state == null) {
            CoreUtils.logWarning(getClass().getSimpleName() + ".onCreateGuarded atws.act.order.edit_state was not found in bundle");
        }
        return (E) state;
    }

    /**
     * Records each holder item's dirty flag by index, for restoreOrderDataDirtyFlagsIfNeeded. The
     * holder must exist when an edit state does.
     */
    public void saveOrderDataDirtyFlags() {
        ActivationGuard state = orderEditState();
        if (state == null) {
            return;
        }
        BaseOrderEntryDataHolder holder = dataHolder();
        boolean[] dirtyFlags = new boolean[holder.size()];
        for (int i = 0; i < holder.size(); i++) {
            dirtyFlags[i] = ((OrderEntryItem) holder.get(i)).isDirty();
        }
        state.setDirtyFlags(dirtyFlags);
    }

    /**
     * When the banner may show, the schedule is requested from the subscription. Otherwise the
     * banner is refreshed now, which passes a null schedule to any existing controller.
     */
    public void requestOvernightTradingSchedule() {
        H holder = dataHolder();
        if (holder != null) {
            if (holder.isOvernightEnabled() && showOvernightTradingBanner()) {
                OrderEntryBase subscription = (OrderEntryBase) getSubscription();
                if (subscription != null) {
                    subscription.requestOvernightSchedule();
                }
            } else {
                showOvernightBannerIfNeeded();
            }
        }
    }

    public void showOvernightBannerIfNeeded() {
        inflateOvernightBannerIfNeeded(rootView());
    }

    /**
     * Sides without a banner id (neither overnight side) count as showable; an id shows only when
     * it is not in the dismissed set.
     */
    public boolean showOvernightTradingBanner() {
        String id = overnightTradingBannerId();
        return StringUtils.isEmpty(id) || !m_showOvernightTradingBanner.contains(id);
    }

    /**
     * An empty id falls back to the current side's banner id. applyForever also stores the
     * dismissal persistently, so initializeOvernightBannerVisibilityState picks it up for later
     * tickets.
     */
    public void closeOvernightTradingBanner(String id, boolean applyForever) {
        if (StringUtils.isEmpty(id)) {
            id = overnightTradingBannerId();
        }
        if (StringUtils.isNotEmpty(id)) {
            m_showOvernightTradingBanner.add(id);
            if (applyForever) {
                PersistentSettings2.registry.dismissBanner(id);
            }
        }
    }

    public void hideAndSuppressOvernightTradingAd() {
        // Dialog id 201 is suppressed through SuppressedDialogs, and the ad is then hidden.
        SuppressedDialogs.suppress(201);
        hideOvernightTradingAd();
    }

    /**
     * OVERNIGHT_BUY gives "221", OVERNIGHT_SELL gives "222", and any other side or a missing
     * holder gives null.
     */
    public String overnightTradingBannerId() {
        final H h = m_dataHolder;
        OrderSideType type = h != null ? h.getOrderSideType() : null;
        if (StringUtils.areEqual(type, OrderSideType.OVERNIGHT_BUY)) {
            return String.valueOf(221);
        } else if (StringUtils.areEqual(type, OrderSideType.OVERNIGHT_SELL)) {
            return String.valueOf(222);
        }
        return null;
    }

    /**
     * The holder builds the rules request body. When it returns null, or there is no holder,
     * nothing is sent; otherwise the JSON goes into the subscription's order-rules handling for
     * the given type.
     */
    public void requestSecondaryRules(OrderRulesType type, boolean applyCurrentParameters) {
        JSONObject rules;
        H helper = dataHolder();
        rules = helper != null ? helper.buildSecondaryRulesJson(type, applyCurrentParameters) : null;
        if (rules != null) {
            ((OrderSubscriptionLogic) getOrCreateSubscription()).onOrderRules(type, rules);
        }
    }

    public boolean isSnapshotRecordEligible() {
        return isIncompleteWithVdr();
    }

    @Override
    public void storagePermissionsChanged(boolean hasPermission) {
        super.storagePermissionsChanged(hasPermission);
        if (hasPermission) {
            m_downloadManagerMediator.resumePendingDownloads();
            OrderSubscriptionLogic subscription = (OrderEntryBase) getSubscription();
            if (subscription != null && subscription.isCostReportFlag()) {
                BaseTwsPlatform.runWhenReady(this::requestOrderPreviewWithIbkrEuCostReport);
            }
        }
    }

    public void openForecastTrader() {
        // The order parameter is the subscription's order id as text, so the id value must be
        // non-null. The SSO action opens only while the fragment has an activity.
        SsoAction action = SsoAction.create();
        Map<String, String> actionParams = Collections.singletonMap("order", ((OrderEntryBase) getOrCreateSubscription()).getOrderIdValue().toString());
        action.setParams(actionParams);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            ChartNavigator.openSso(activity, action);
        } else {
            logger().err("openForecastTrader. Can't open SSO action. Activity is null");
        }
    }

    public void openRecurringInvestments() {
        // Needs an account selected in the holder; without one nothing happens. The ads-hidden
        // setting is cleared before the setup opens.
        Account account = dataHolder().getAccount();
        if (account != null) {
            PersistentSettings2.registry.setAdsHidden(false);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                RecurringInvestmentManager.openSetup(activity, record().getContractId().getConId(), account.getAccountId());
            } else {
                logger().err("createOrModifyRecurringInvestment. Can't open SSO action. Activity is null");
            }
        }
    }

    public abstract void updateRecurringInvestmentAds(Record record);

    /**
     * Demo accounts never show the ads. When the ads-hidden setting is on but setups are pending,
     * the setting is cleared and false is returned. Otherwise true needs the setting on, an
     * eligible record and account, and no setup in progress.
     */
    public boolean showRecurringInvestmentAds(Record record) {
        if (ControlState.isDemoAccount()) {
            return false;
        }
        boolean hasAdsHidden = PersistentSettings2.registry.isAdsHidden();
        if (hasAdsHidden && RecurringInvestmentManager.getInstance().getPendingCount() > 0) {
            PersistentSettings2.registry.setAdsHidden(false);
            return false;
        }

        return hasAdsHidden
                && record.isEligible()
                && m_dataHolder != null && RecurringInvestmentManager.getInstance().isEligible(m_dataHolder.getAccount())
                && !RecurringInvestmentManager.getInstance().isInProgress();
    }

    /**
     * Keeps the request body of the current download, so failure messages can quote it.
     */
    public class EUCostsDownloadManagerMediator extends DownloadManager2 {
        public String requestData;

        public EUCostsDownloadManagerMediator(DownloadManager2.DownloadManagerHost host, LogSink logger, ResponseCallback downloadCallBack) {
            super(host, logger, downloadCallBack);
        }

        private String getRequestData() {
            // An empty request body is reported as "ABSENT".
            return StringUtils.isNotEmpty(requestData) ? requestData : "ABSENT";
        }

        public void startDownload(String destPath, String a_requestData) {
            // The request data must be stored before the download starts, so a failure reports
            // this request's body. The MIME type is fixed to PDF, with length 0.
            requestData = a_requestData;
            onDownloadStart(destPath, null, null, "application/pdf", 0L);
        }

        @Override
        public String getLogTag() {
            return "DownloadFileListener";
        }

        @Override
        public BroadcastReceiver createReceiver(final long requestTime) {
            // The receiver reports to the fragment's m_downloadCallBack and logger, so CostStats
            // learns of success or failure.
            return new ExtraActionsOnFailContentBcastReceiver(requestTime, BaseOrderEditFragment.this.m_downloadCallBack, BaseOrderEditFragment.this.logger());
        }

        public class ExtraActionsOnFailContentBcastReceiver extends OpenDownloadedContentBcastReceiver {
            public ExtraActionsOnFailContentBcastReceiver(long requestTime, ResponseCallback callback, LogSink logger) {
                super(requestTime, callback, logger);
            }

            @Override
            public String getTag() {
                return "ExtraActionsOnFailContentBcastReceiver";
            }

            @Override
            public void onDownloadFailed(Context context, String additionalInfo, String errorDescription) {
                String errorReportUrl = EUCostsDownloadManagerMediator.this.getErrorReportUrl();
                if (StringUtils.isNotEmpty(errorReportUrl)) {
                    final HttpClient client = HttpClient.getInstance();
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json");
                    params.put("User-Agent", "Mozilla/5.0");
                    HttpClient.getInstance().execute(new HttpTask(client, errorReportUrl, null, params, null), new ResponseCallback() {
                        public void onSuccess(byte[] errorResponse) {
                            String errorExplanationFromService = new String(errorResponse, StandardCharsets.UTF_8);
                            ExtraActionsOnFailContentBcastReceiver.super.onDownloadFailed(context, additionalInfo, errorExplanationFromService + "Original data in request: " + getRequestData());
                        }

                        @Override
                        public void onResponse(Object result) {
                            onSuccess((byte[]) result);
                        }

                        @Override
                        public void onError(String error) {
                            ExtraActionsOnFailContentBcastReceiver.super.onDownloadFailed(context, additionalInfo, "Can't download error report. Reason: " + error + "Original data in request: " + getRequestData());
                        }
                    });
                } else {
                    super.onDownloadFailed(context, additionalInfo, errorDescription + " Error explanation was not request from service. URL is empty. Original data in request: " + getRequestData());
                }
            }
        }
    }

    /**
     * A verification message stops the request and is shown instead. Otherwise the cost report
     * flag is set first; when no permission request is needed it is cleared and the preview is
     * requested now. Otherwise storagePermissionsChanged retries after the grant.
     */
    public void requestOrderPreviewWithIbkrEuCostReport() {
        OrderEntryBase orderSubscription = (OrderEntryBase) getSubscription();
        if (orderSubscription != null) {
            final H dataHolder = dataHolder();
            String errorMessage = dataHolder != null ? dataHolder.getVerificationMessage(BaseOrderEntryDataHolder.VerificationType.Regular) : null;
            if (StringUtils.isNotEmpty(errorMessage)) {
                orderSubscription.setMessageState(errorMessage);
            } else {
                orderSubscription.setCostReportFlag(true);
                if (!PermissionsManager.requestStoragePermissionsIfNeeded(activity())) {
                    orderSubscription.setCostReportFlag(false);
                    orderSubscription.requestOrderPreviewWithIbkrEuCostReport();
                } else {
                    CoreUtils.logWarning("BaseOrderEditFragment.requestOrderPreviewWithIbkrEuCostReport: no external storage permission");
                }
            }
        } else {
            CoreUtils.logWarning("BaseOrderEditFragment: failed to request Order Preview for IBKR EU Cost Report since no order subscription available.");
        }
    }

    /**
     * Dialog 208 is answered in m_alertDialogListener. The tag check keeps a second copy from
     * showing when one is already up.
     */
    public void showOrderConditionsRemoveDialog() {
        AlertDialogFragment removeDialog = new AlertDialogFragment();
        removeDialog.setOnAlertDialogFragmentListener(m_alertDialogListener);

        int id = 208;
        String message = StringResources.getString(StringIds.REMOVE_ORDER_CONDITIONS_MESSAGE);
        String title = StringResources.getString(StringIds.REMOVE_ORDER_CONDITIONS_TITLE);
        String positiveLabel = StringResources.getString(StringIds.REMOVE_ORDER_CONDITIONS_LABEL);
        String negativeLabel = StringResources.getString(StringIds.CANCEL);
        boolean cancellable = true;

        Bundle arguments = AlertDialogFragment.createFragmentBundle(id, message, title, positiveLabel, negativeLabel, cancellable);
        removeDialog.setArguments(arguments);

        FragmentManager supportFragmentManager = activity().getSupportFragmentManager();
        Fragment existingFragment = supportFragmentManager.findFragmentByTag(ORDER_CONDITIONS_REMOVE_DIALOG_TAG);
        if (existingFragment == null) {
            removeDialog.show(supportFragmentManager, ORDER_CONDITIONS_REMOVE_DIALOG_TAG);
        }
    }

    /**
     * Dialog 216 is answered in m_alertDialogListener; like the conditions dialog, it is shown
     * only when no copy with its tag exists.
     */
    public void showOcaRemoveDialog() {
        AlertDialogFragment removeDialog = new AlertDialogFragment();
        removeDialog.setOnAlertDialogFragmentListener(m_alertDialogListener);

        int id = 216;
        String message = StringResources.getString(StringIds.REMOVE_OCA_GROUP_CONDITIONS_MESSAGE);
        String title = StringResources.getString(StringIds.REMOVE_OCA_GROUP_CONDITIONS_TITLE);
        String positiveLabel = StringResources.getString(StringIds.REMOVE_OCA_GROUP_CONDITIONS_LABEL);
        String negativeLabel = StringResources.getString(StringIds.CANCEL);
        boolean cancellable = true;

        Bundle arguments = AlertDialogFragment.createFragmentBundle(id, message, title, positiveLabel, negativeLabel, cancellable);
        removeDialog.setArguments(arguments);

        FragmentManager supportFragmentManager = activity().getSupportFragmentManager();
        Fragment existingFragment = supportFragmentManager.findFragmentByTag(OCA_REMOVE_DIALOG_TAG);
        if (existingFragment == null) {
            removeDialog.show(supportFragmentManager, OCA_REMOVE_DIALOG_TAG);
        }
    }

    private final AlertDialogFragment.AlertDialogListener m_alertDialogListener = new AlertDialogFragment.AlertDialogListener() {

        @Override
        public void onDialogShown(int dialogId, DialogInterface dialog) {
            // Empty stub
        }

        @Override
        public void onDialogDismissed(int dialogId, DialogInterface dialog) {
            // Empty stub
        }

        @Override
        public void onDialogButtonClicked(int dialogId, DialogInterface dialog, int which) {
            if (dialogId == 208) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    OrderConditionsController conditionsController = m_dataHolder.getConditionsController();
                    if (conditionsController != null) {
                        conditionsController.removeConditions();
                    }
                }
            } else if (dialogId == 216) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    StagedOrdersController ordersController = m_dataHolder.getStagedOrders();
                    if (ordersController != null) {
                        ordersController.clearStagedOrders();
                    }
                }
            }
        }
    };

    /**
     * OK-only notice with no listener, so dismissing it changes nothing in the ticket. It is
     * skipped when a copy with its tag is already shown.
     */
    public void showAccountNotSelectedDialog() {
        AlertDialogFragment removeDialog = new AlertDialogFragment();

        int id = 209;
        String message = StringResources.getString(StringIds.ACCOUNT_NOT_SELECTED_MESSAGE);
        String positiveLabel = StringResources.getString(StringIds.OK);
        String title = null;
        String negativeLabel = null;

        Bundle arguments = AlertDialogFragment.createFragmentBundle(id, title, message, positiveLabel, negativeLabel);
        removeDialog.setArguments(arguments);

        FragmentManager supportFragmentManager = activity().getSupportFragmentManager();
        Fragment existingFragment = supportFragmentManager.findFragmentByTag(ACCOUNT_NOT_SELECTED_DIALOG_TAG);
        if (existingFragment == null) {
            removeDialog.show(supportFragmentManager, ACCOUNT_NOT_SELECTED_DIALOG_TAG);
        }
    }

    public Record findRecord(ContractSelectedParcelable contract) {
        return AppController.getInstance().findRecordByContract(contract);
    }

    public void updateRecentlyVisited(Record record) {
        // The flag is saved in the instance state, so the contract enters the recent items at most
        // once per ticket.
        if (!m_addedToRecentItems) {
            RecentItems.add(getActivity(), record.getContractId(), SecurityType.fromCode(record.getSecTypeCode()));
            m_addedToRecentItems = true;
        }
    }

    public boolean isOvernight() {
        // False until onBaseCreateViewGuarded has set the contract details.
        return m_contractDetails != null && m_contractDetails.getContractId().isOvernight();
    }

    /** The ticket's view of that id (the order fields' rows); null before the view is made or when it has none. */
    @Override
    public View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    @Override
    public View contentView() {
        return getView();
    }
}
