/*
 * Drives the post-trade screen shown after an order is sent. It keeps market-data listeners on the
 * main contract, its legs and its underlying, a filtered orders table, and a PostTradeSubscription
 * that reports order status. Status updates arrive in onOrdersUpdated, become PostTradeRow values
 * in rowsById and namesById, and are published as a new PostTradeState through stateLiveData;
 * refresh requests travel separately through refreshLiveData. onResume and onPause pair up, so
 * each listener, the table and the status subscription started in one is stopped in the other.
 * Record callbacks run on the UI thread and are dropped unless the current fragment is a
 * PostTradeExperienceFragment with an activity.
 */
package atws.activity.orders;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import atws.activity.base.BaseFragment2;
import atws.activity.orders.posttrade.OrderSummaryData;
import atws.activity.orders.posttrade.PostTradeRow;
import atws.activity.orders.posttrade.PostTradeState;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.OrderActivity;
import atws.shared.activity.orders.OrderSubscriptionBase;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.chart.ChartUtils;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.ControlState;
import control.Record;
import control.RecordListener;
import control.RecordUiCallback;

import db.IdGenerator;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import orderdata.OrderEntry;

import presenters.OrdersPresenter;

import refresh.AutoRefresh;

import jaltavio.rows.RunnableListController;

import l8.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kotlin.Pair;

import orders.Order;
import orders.OrderRulesResponse;
import orders.OrdersStatusFilter;

import posttrade.OrderRecord;
import posttrade.PostTradeSubscription;
import posttrade.SubscriptionKeys;

import resources.StringResources;

import utils.ActivityPredicate;

public class PostTradeExperienceSubscription extends OrderSubscriptionBase implements PostTradeSubscription.Listener {

    /**
     * The 17 fields mainListener requests for the main contract. SUMMARY_FIELDS below is an
     * 8-field subset of these, and its tags become the orders table's columns.
     */
    public static final BondFlagsList MAIN_FIELDS = new BondFlagsList(RequestConstants.PRIMARY_FIELD, RequestConstants.SECONDARY_FIELD,
            RequestConstants.DETAIL_FIRST_FIELD, RequestConstants.SUMMARY_FIRST_FIELD, RequestConstants.SUMMARY_SECOND_FIELD,
            RequestConstants.KEY_FIELD, RequestConstants.SUMMARY_THIRD_FIELD, RequestConstants.SUMMARY_FOURTH_FIELD,
            RequestConstants.DETAIL_SECOND_FIELD, RequestConstants.DETAIL_THIRD_FIELD, RequestConstants.DETAIL_FOURTH_FIELD,
            RequestConstants.DETAIL_FIFTH_FIELD, RequestConstants.SUMMARY_FIFTH_FIELD, RequestConstants.DETAIL_SIXTH_FIELD,
            RequestConstants.DETAIL_SEVENTH_FIELD, RequestConstants.DETAIL_EIGHTH_FIELD, RequestConstants.DETAIL_NINTH_FIELD);

    public static final BondFlagsList SUMMARY_FIELDS = new BondFlagsList(RequestConstants.PRIMARY_FIELD, RequestConstants.SECONDARY_FIELD,
            RequestConstants.SUMMARY_FIRST_FIELD, RequestConstants.SUMMARY_SECOND_FIELD, RequestConstants.KEY_FIELD,
            RequestConstants.SUMMARY_THIRD_FIELD, RequestConstants.SUMMARY_FOURTH_FIELD, RequestConstants.SUMMARY_FIFTH_FIELD);

    /**
     * Requested for the underlying record; underlyingListener can add EXTENDED_FIELD to these.
     */
    public static final BondFlagsList UNDERLYING_FIELDS = new BondFlagsList(RequestConstants.PRIMARY_FIELD, RequestConstants.SECONDARY_FIELD,
            RequestConstants.KEY_FIELD, RequestConstants.UNDERLYING_FIELD);

    /**
     * Legs are asked for the key field only.
     */
    public static final BondFlagsList LEG_FIELDS = new BondFlagsList(RequestConstants.KEY_FIELD);

    /**
     * Decides which orders the table shows; built in the constructor.
     */
    public final ActivityPredicate orderFilter;
    public final AtomicBoolean updatePending;
    public final RunnableListController ordersTableModel;
    public final SecurityType securityType;
    public final String ocaGroupId;
    public final String account;
    /** The sent order the screen is about (0: none given). */
    public final long orderId;
    /**
     * Holds the current PostTradeState. hasOcaGroup is set at construction from ocaGroupId !=
     * null, and updateRows carries it into every new state.
     */
    public final MutableLiveData stateLiveData;
    /**
     * Holds a RefreshEvent while one is pending and null otherwise; postRefreshEvent posts only
     * into an empty slot.
     */
    public MutableLiveData refreshLiveData;
    /**
     * Starts true only when there is no OCA group and the saved refresh setting is on;
     * setAutoRefresh changes it.
     */
    public boolean autoRefresh;

    /**
     * Found by subscribeUnderlying and kept so later resumes and pauses can re-add and remove its
     * listener.
     */
    public Record underlyingRecord;

    /**
     * Set when a fragment attaches and cleared on detach and on pause, so order-rules replies
     * reach only an attached screen.
     */
    public OrderActivity orderActivity;
    public AutoRefresh.Refresher refresher;
    /**
     * Once clearRefresh sets this, postRefreshEvent posts nothing more.
     */
    public boolean ignoreUpdates = false;

    /**
     * Delivers status for the OCA group or the single order to this object, through
     * onOrdersUpdated and onSubscriptionError.
     */
    public final PostTradeSubscription postTradeSubscription = new PostTradeSubscription("post_trade", this);
    /**
     * Insertion-ordered, so the sorted order in which updateRows adds rows is the order the state
     * lists them.
     */
    public final Map rowsById = new LinkedHashMap();
    /**
     * Uses the same keys as rowsById, but holds only rows whose record has a name.
     */
    public final Map namesById = new LinkedHashMap();
    public final RecordListener underlyingListener = new RecordListener() {

        @Override
        public void onRecordChanged(final Record r) {
            // The fragment update is posted to the UI thread rather than run in the callback.
            runOnUiThread(() -> updateUnderlying(r, null));
        }

        // Drops the update unless the screen is a post-trade fragment with an activity.
        public final void updateUnderlying(Record r, RecordUiCallback recordUiCallback) {
            final BaseFragment2 f = getCurrentFragment();
            if (!(f instanceof PostTradeExperienceFragment) || f.getActivityIfSafe() == null) {
                return;
            }
            ((PostTradeExperienceFragment) f).updateFromUnderlyingRecord(r, recordUiCallback);
        }

        @Override
        public BondFlagsList flags() {
            // Built on each request; EXTENDED_FIELD joins only when
            // ControlState.useExtendedFields() is true.
            BondFlagsList fields = new BondFlagsList(getUnderlyingFields());
            if (ControlState.useExtendedFields()) fields.add(RequestConstants.EXTENDED_FIELD);
            return fields;
        }
    };

    /** The main contract's record (its quote), shown by the screen. */
    public final RecordListener mainListener = new RecordListener() {

        @Override
        public void onRecordChanged(Record r) {
            runOnUiThread(() -> {
                final BaseFragment2 f = getCurrentFragment();
                if (f instanceof PostTradeExperienceFragment && f.getActivityIfSafe() != null) {
                    ((PostTradeExperienceFragment) f).updateFromRecord(r);
                }
            });
        }

        @Override
        public BondFlagsList flags() {
            return getFields();
        }
    };

    public final RecordListener legListener = new RecordListener() {

        @Override
        public void onRecordChanged(Record r) {
            runOnUiThread(() -> updateLeg(r, null));
        }

        @Override
        public BondFlagsList flags() {
            return getLegFields();
        }

        private void updateLeg(Record r, RecordUiCallback recordUiCallback) {
            final BaseFragment2 f = getCurrentFragment();
            if (!(f instanceof PostTradeExperienceFragment) || f.getActivityIfSafe() == null) return;
            ((PostTradeExperienceFragment) f).updateFromLegRecord(r, recordUiCallback);
        }
    };

    /**
     * Reads the contract, security type, OCA group, account and order id from extras, sets up the
     * filtered orders table, attaches a chart child when needed and subscribes the underlying.
     */
    public PostTradeExperienceSubscription(BaseSubscription.SubscriptionKey idArg, Bundle extras) {
        super(idArg, extras);

        orderFilter = new ActivityPredicate() {
            public Map cache = new Hashtable();

            @Override
            public boolean accept(Object o) {
                return matches((OrderEntry) o);
            }

            // Accepts an order whose extracted order id equals mainConid; otherwise it compares
            // the accountGetter value with mainConid as text. A match is cached by order id, so a
            // later update of that order with a null value still passes. For example, order 42
            // with "500" and mainConid 500 caches "42" to "500", and a later null value for 42
            // reads "500" back and matches.
            public boolean matches(OrderEntry order) {
                Long orderId = IdGenerator.orderIdGetter.extract(order);
                if (StringUtils.isEqualId(orderId, mainConid)) return true;
                String underlyingConId = Long.toString(mainConid);
                String con = IdGenerator.accountGetter.extract(order);
                String key = orderId != null ? Long.toString(orderId) : null;
                if (con == null) {
                    con = key != null ? (String) cache.get(key) : null;
                } else if (StringUtils.areEqual(con, underlyingConId) && key != null) {
                    cache.put(key, con);
                }
                return StringUtils.areEqual(con, underlyingConId);
            }
        };
        updatePending = new AtomicBoolean(false);

        ordersTableModel = new RunnableListController(getRowContext(), new ArrayList(SUMMARY_FIELDS.tags())) {
            @Override
            public String tableModelName() {
                return "PostTradeExperienceSubscription.ContractJaltaVioTableModel";
            }

            @Override
            public String emptyListMessage() {
                return StringResources.getString(atws.app.R.string.NO_ORDERS);
            }

            @Override
            public long getFlags() {
                // These bits are ORed onto the base flags, not substituted for them.
                return super.getFlags() | 0x1800000L;
            }

            @Override
            public String sourceTag() {
                return "pt";
            }
        };

        // The presenter shows every status, limited to this contract by orderFilter, and refreshes
        // itself.
        OrdersPresenter presenter = (OrdersPresenter) ordersTableModel.getPresenter();
        presenter.setFilter(orderFilter);
        presenter.setStatusFilter(OrdersStatusFilter.ALL);
        presenter.setAutoRefresh(true);

        ContractSelectedParcelable cp =
                (ContractSelectedParcelable) extras.getParcelable("atws.contractdetails.data");
        // Contract details are required; without them construction fails with
        // IllegalArgumentException.
        if (cp == null) {
            throw new IllegalArgumentException("CONTRACT_DETAILS_EXTRAS is mandatory but was not found");
        }

        String secType = cp.getSecTypeCode();
        // A contract without a type code falls back to the underlying type passed in the extras.
        if (StringUtils.isEmpty(secType)) {
            secType = extras.getString("atws.activity.underlying.secType");
        }

        securityType = SecurityType.fromCode(secType);
        ocaGroupId = extras.getString("atws.act.order.oca_group_id");
        account = extras.getString("atws.act.order.account");
        // A missing order id reads as 0, which onResume treats as no single order.
        orderId = extras.getLong("atws.act.order.orderId", 0L);
        stateLiveData = new MutableLiveData(new PostTradeState(ocaGroupId != null, Collections.emptyList(), Collections.emptyList()));
        refreshLiveData = new MutableLiveData(null);
        autoRefresh = !((PostTradeState) Objects.requireNonNull(stateLiveData.getValue())).hasOcaGroup() && PersistentSettings2.PersistentSettingsRegistry.isRefreshEnabled();

        // A chart child is attached only for a halted record on a screen without an OCA group,
        // because createInitialChild supplies none.
        if (ChartUtils.isRecordHalted(getRecord()) && !((PostTradeState) Objects.requireNonNull(stateLiveData.getValue())).hasOcaGroup()) {
            PostTradeExperienceChartSubscription s = new PostTradeExperienceChartSubscription(this);
            s.init(getRowContext(), getRecord());
            attachChild(s);
        }

        // Null when no chart was attached; otherwise the chart shares the orders table.
        ActivityBase child = getChildSubscription();
        if (child != null) {
            child.setTableModel(ordersTableModel);
        }

        // getRecord() must be non-null here, because subscribeUnderlying reads its underlying
        // conid.
        subscribeUnderlying(getRecord());
    }

    @Override
    public Order getOrderModel() {
        return getOrderHolder().findOrder(getSubscriptionId());
    }

    @Override
    public void onOrderRulesReceived(OrderRulesResponse orderRules) {
        // Order rules update the main order only while a fragment is attached.
        if (orderActivity != null) {
            orderActivity.updateMainOrderFromOrderData();
        }
    }

    /**
     * Posts a RefreshEvent only when auto-refresh is on, no event is pending and updates are not
     * being ignored.
     */
    private void postRefreshEvent() {
        if (autoRefresh && refreshLiveData.getValue() == null && !ignoreUpdates) {
            refreshLiveData.setValue(new PostTradeExperienceSubscription.RefreshEvent());
        }
    }

    @Override
    public void onError(String error) {
        getLogger().err(error);
    }

    public void observeState(LifecycleOwner owner, Observer observer) {
        stateLiveData.observe(owner, observer);
    }

    public void observeRefresh(LifecycleOwner owner, Observer observer) {
        refreshLiveData.observe(owner, observer);
    }

    public PostTradeExperienceChartSubscription getChildSubscription() {
        return (PostTradeExperienceChartSubscription) super.getChild();
    }

    @Override
    public PostTradeExperienceChartSubscription createInitialChild() {
        return null;
    }

    public PostTradeState getState() {
        return (PostTradeState) Objects.requireNonNull(stateLiveData.getValue());
    }

    /**
     * Empties the refresh slot and from then on blocks postRefreshEvent.
     */
    public void clearRefresh() {
        refreshLiveData.setValue(null);
        ignoreUpdates = true;
    }


    /**
     * With mainConid 500 and conids 700, 300 and 500, sorting gives 500, 300, 700. compare(300,
     * 500) returns 1 because 500 is the main conid, and compare(300, 700) returns -1.
     */
    public final int compareEntries(Map.Entry p1, Map.Entry p2) {
        long conId1 = ((OrderRecord) p1.getValue()).getConid();
        long conId2 = ((OrderRecord) p2.getValue()).getConid();
        if (conId1 == conId2) {
            return 0;
        }
        // the main contract's row first, the others by conid
        return conId1 == mainConid || (conId2 != mainConid && conId1 < conId2) ? -1 : 1;
    }

    @Override
    public void onOrdersUpdated(Map changedRecords, Long changedOrderId, List conidsWithChangedWhatIfOrders) {
        // The row rebuild is handed to BaseTwsPlatform.post. updateRows ends in
        // MutableLiveData.setValue, which LiveData allows only on the main thread.
        BaseTwsPlatform.post(() -> updateRows(changedOrderId, changedRecords));
    }

    /**
     * Turns one conid/record entry into a row: summary pairs for each OrderSummaryData entry with
     * a non-empty value, an empty title when the name is null, and a status label from the
     * cancellable and pending flags.
     */
    public final void addSummaryRow(Map.Entry entry) {
        long conid = (long) entry.getKey();
        OrderRecord order = (OrderRecord) entry.getValue();
        List summary = new ArrayList();
        for (OrderSummaryData data : OrderSummaryData.getEntries()) {
            String val = data.getValueFromOrderRecord(order);
            if (StringUtils.isNotEmpty(val)) {
                summary.add(new Pair(data.getLabel(), val));
            }
        }

        String title = order.getName();
        // A null pending flag counts as not pending.
        rowsById.put(conid, new PostTradeRow(String.valueOf(conid), (title == null ? "" : title), BaseUIUtil.formatLabel(order.isCancellable(), Boolean.TRUE.equals(order.isPendingFlag())), summary));
        // Unnamed records get no entry, so namesById can hold fewer entries than rowsById.
        if (order.getName() != null) {
            namesById.put(conid, order.getName());
        }
    }

    /**
     * Rebuilds every row when no single order changed or the record count differs from the rows
     * held; otherwise it replaces only the changed order's row and keeps its id. For example, 3
     * rows held and 4 records received cause a full rebuild, while 3 and 3 with changedOrderId 42
     * replace row 42 only.
     */
    public final void updateRows(Long changedOrderId, Map changedRecords) {
        if (changedOrderId == null || changedRecords.size() != rowsById.size()) {
            rowsById.clear();
            namesById.clear();
            ((Set<Map.Entry>) changedRecords.entrySet()).stream().sorted(this::compareEntries).forEach(this::addSummaryRow);
        } else {
            // In this path changedOrderId must be a key of both changedRecords and rowsById;
            // otherwise requireNonNull throws.
            OrderRecord changedOrder = (OrderRecord) Objects.requireNonNull(changedRecords.get(changedOrderId));
            PostTradeRow oldRow = (PostTradeRow) Objects.requireNonNull(rowsById.get(changedOrderId));
            List summary = new ArrayList();
            for (OrderSummaryData data : OrderSummaryData.values()) {
                String val = data.getValueFromOrderRecord(changedOrder);
                if (StringUtils.isNotEmpty(val)) summary.add(new Pair(data.getLabel(), val));
            }

            String title = changedOrder.getName();
            rowsById.put(changedOrderId, new PostTradeRow(oldRow.getId(), (title == null ? "" : title),
                    BaseUIUtil.formatLabel(changedOrder.isCancellable(), Boolean.TRUE.equals(changedOrder.isPendingFlag())), summary));

            if (changedOrder.getName() != null) {
                namesById.put(changedOrderId, changedOrder.getName());
            }
        }

        // A new state holding fresh lists of the map values is set on every call, so observers are
        // notified each time.
        stateLiveData.setValue(new PostTradeState(((PostTradeState) Objects.requireNonNull(stateLiveData.getValue())).hasOcaGroup(),
                new ArrayList(rowsById.values()), new ArrayList(namesById.values())));
    }

    /**
     * Ignored unless a post-trade fragment with an activity is showing; resetState runs before the
     * fragment shows the error.
     */
    public final void onStatusRequestFailed(String errorMessage) {
        final BaseFragment2 f = getCurrentFragment();
        if (!(f instanceof PostTradeExperienceFragment) || f.getActivityIfSafe() == null) return;
        resetState();
        ((PostTradeExperienceFragment) f).onOrderStatusRequestFailed(errorMessage);
    }

    public static BondFlagsList getLegFields() {
        return LEG_FIELDS;
    }

    public static BondFlagsList getUnderlyingFields() {
        return UNDERLYING_FIELDS;
    }

    @Override
    public BondFlagsList getFields() {
        return MAIN_FIELDS;
    }

    /**
     * Returns addListener's result; subscribeLegRecords resubscribes only legs for which it is
     * true.
     */
    public final boolean canSubscribeLeg(Record s) {
        return s.addListener(legListener, true);
    }

    public final boolean canUnsubscribeLeg(Record s) {
        return s.removeListener(legListener, true);
    }

    @Override
    public String loggerName() {
        return "PostTradeExperienceSubscription";
    }

    public SecurityType getSecType() {
        return securityType;
    }

    /**
     * Created on first use, then started on every call.
     */
    public void startRefresher() {
        if (refresher == null) {
            refresher = new AutoRefresh.Refresher(this);
        }

        refresher.start();
    }

    /**
     * The failure is handled on the UI thread, where the fragment is touched.
     */
    @Override
    public void onSubscriptionError(String errorMessage) {
        runOnUiThread(() -> onStatusRequestFailed(errorMessage));
    }

    /**
     * The choice is saved as the user setting only on non-OCA screens. The refresh is debounced:
     * any queued refreshRunnable is removed and a new one runs 600 ms later. So three toggles
     * within 600 ms post one refresh.
     */
    public void setAutoRefresh(boolean enable) {
        if (!getState().hasOcaGroup()) {
            PersistentSettings2.PersistentSettingsRegistry.setRefreshEnabled(enable);
        }

        autoRefresh = enable;
        BaseTwsPlatform.removeCallbacks(refreshRunnable);
        BaseTwsPlatform.runDelayed(refreshRunnable, 600L);
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * A single bound instance, so removeCallbacks in setAutoRefresh removes the very runnable
     * runDelayed queued.
     */
    public Runnable refreshRunnable = this::postRefreshEvent;

    /**
     * Adds legListener to each leg and resubscribes only the legs whose addListener returned true.
     */
    public final void subscribeLegRecords() {
        List<Record> legs = getRecord().legs();
        if (!legs.isEmpty()) {
            List<Record> toSubscribe = legs.stream().filter(this::canSubscribeLeg).collect(Collectors.toList());
            if (!toSubscribe.isEmpty()) {
                toSubscribe.forEach(AppController.getInstance()::resubscribe);
            }
        }
    }

    /**
     * Prevents subscribing the table a second time while it is attached.
     */
    public final void startTableUpdates() {
        if (!ordersTableModel.isAttached()) {
            ordersTableModel.subscribe();
        }
    }

    /**
     * Acts only while underlyingRecord is null and the record names an underlying conid, so the
     * lookup happens once.
     */
    public void subscribeUnderlying(Record mainSubscription) {
        String underlyingConid = mainSubscription.underlyingConid();
        if (underlyingRecord == null && StringUtils.isNotEmpty(underlyingConid)) {
            underlyingRecord = AppController.getInstance().findRecordByName(underlyingConid);
            if (underlyingRecord.addListener(underlyingListener, true)) {
                AppController.getInstance().resubscribe(underlyingRecord);
            }
        }
    }

    public AtomicBoolean getPendingFlag() {
        return updatePending;
    }

    public Record getUnderlyingRecord() {
        return underlyingRecord;
    }

    @Override
    public void onActivityDetached(BaseFragment2 fragment) {
        orderActivity = null;
        super.onActivityDetached(fragment);
    }

    public final void unsubscribeLegRecords() {
        List<Record> legs = getRecord().legs();
        if (!legs.isEmpty()) {
            List<Record> toUnsubscribe = legs.stream().filter(this::canUnsubscribeLeg).collect(Collectors.toList());
            if (!toUnsubscribe.isEmpty()) {
                toUnsubscribe.forEach(AppController.getInstance()::resubscribe);
            }
        }
    }

    public final void stopTableUpdates() {
        if (ordersTableModel.isAttached()) {
            ordersTableModel.unsubscribe();
        }
    }

    /**
     * The current fragment is cast to OrderActivity, so any fragment attached here must implement
     * it; the order holder receives it too.
     */
    @Override
    public void onActivityAttached(BaseFragment2 fragment) {
        super.onActivityAttached(fragment);
        orderActivity = (OrderActivity) getCurrentFragment();
        getOrderHolder().setActivity(orderActivity);
    }

    /**
     * underlyingRecord is kept, so onResume can add the listener back.
     */
    public final void unsubscribeUnderlying() {
        if (underlyingRecord != null && underlyingRecord.removeListener(underlyingListener, true)) {
            AppController.getInstance().resubscribe(underlyingRecord);
        }
    }

    /**
     * Order of steps: legs, underlying, orders table (only with a chart child), status
     * subscription, then the main record listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeLegRecords();
        if (underlyingRecord != null && underlyingRecord.addListener(underlyingListener, true)) {
            AppController.getInstance().resubscribe(underlyingRecord);
        }
        if (getChildSubscription() != null) {
            startTableUpdates();
        }

        // OCA screens subscribe by group id and account, otherwise by the single order id; with
        // neither, no status is requested.
        if (((PostTradeState)Objects.requireNonNull(stateLiveData.getValue())).hasOcaGroup()) {
            postTradeSubscription.subscribe(SubscriptionKeys.create((Objects.requireNonNull(ocaGroupId)), account));
        } else if (orderId != 0L) {
            // a single order: its own status replies give its row
            postTradeSubscription.subscribe(null, orderId);
        }
        if (getRecord() != null && getRecord().addListener(mainListener, true)) {
            AppController.getInstance().resubscribe(getRecord());
        }
    }

    /**
     * Undoes onResume; the status subscription is dropped last, after super.onPause.
     */
    @Override
    public void onPause() {
        orderActivity = null;
        if (getChildSubscription() != null) {
            stopTableUpdates();
        }

        unsubscribeLegRecords();
        unsubscribeUnderlying();
        if (getRecord() != null && getRecord().removeListener(mainListener, true)) {
            AppController.getInstance().resubscribe(getRecord());
        }
        super.onPause();
        postTradeSubscription.unsubscribe();
    }

    /**
     * Marker placed in refreshLiveData; it carries no data.
     */
    public static class RefreshEvent {
    }
}
