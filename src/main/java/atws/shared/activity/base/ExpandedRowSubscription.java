/*
 * Keeps one expanded table row's contract subscribed to market data, to combo-leg columns and to
 * an inline chart, and pushes new ExpandedRowData copies to whichever ExpandedRowReceiver
 * (activity or fragment) is bound. onSubscribe resolves the record for the current key, builds or
 * reuses the row data, may request a chart, and then registers RecordListener and
 * ColumnsRecordListener on that record. onUnsubscribe and unsubscribeAll remove those callbacks
 * again. RecordListener refreshes the receiver on each matching record update, may ask it to show
 * data-availability dialogs, and re-requests the chart when the tracked contract changes.
 * TimeSeriesProcessor takes series data, paints it inline or on a SeriesThread, and stores the
 * result in the row data. Each callback checks the row's contract against the current key and the
 * subscription state, and drops results for a row that is no longer current.
 */
package atws.shared.activity.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import atws.activity.base.BaseFragment2;
import atws.shared.app.AppInstance;
import atws.shared.chart.ChartErrors;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartPaintController;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartType;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.chart.SeriesThread;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.ExpandedRowData;
import atws.shared.ui.table.TableHelper;
import atws.shared.ui.table.TableLayouts;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.ColumnsListener;
import control.ContractRecord;
import control.ControlState;
import control.MarketDataAvailability;
import control.Record;
import control.RecordCallback;

import ac.KeyValuePair;
import app.bridge.LoginClient;
import atws.shared.dialogs.NavigationHolder;
import mktdata.BondFlagsList;
import mktdata.RequestConstants;
import f8.ChartRequest;
import f8.ChartSpec;
import history.SeriesCallback;
import history.SourceWidget;
import history.TimeSeriesData;
import history.TimeSeriesManager;
import quote.QuoteItem;
import res.DimenIds;
import res.ResourceIds;
import res.StringIds;
import l8.StringUtils;
import lc.ChartRowInfo;
import m.TableRow;
import portfolio.PortfolioFieldSet;
import utils.Logger2;
import utils.PeriodList;
import resources.StringResources;

import java.util.List;
import java.util.Objects;

// Handles subscription from expanded row
public class ExpandedRowSubscription extends ActivityHelper implements SymbolUtils, TableSubscription {

    /**
     * Owning subscription; getChartHeight reads the screen height from its activity.
     */
    public final BaseSubscription subscription;
    /**
     * The one series listener given to the time-series manager; its rowKey is set when a chart is
     * requested and cleared on unsubscribe, and its equality depends on that key.
     */
    public final TimeSeriesProcessor chartProcessor;
    /**
     * Built through the overridable createColumnsListener during construction; it is subscribed to
     * the record only for contracts with combo legs.
     */
    public final ColumnsRecordListener columnsListener;
    /**
     * When non-empty, record requests and cancellations go through requestRecordWithTag instead of
     * requestRecord.
     */
    public String subKey;
    /**
     * Set by onSubscribe. updateSubscriptions, unsubscribeAll and the debug log in unsubscribeRow
     * read it without a null check, so they need onSubscribe to have run first.
     */
    public Record record;
    /**
     * Kept across resubscribes while its contract equals the key, so an already painted chart
     * survives; receivers only ever get new ExpandedRowData objects built from it.
     */
    public ExpandedRowData rowData;
    public ExpandedRowReceiver receiver;
    public final RecordListener recordListener = new RecordListener();
    /**
     * Set by markColumnsDirty and consumed by unsubscribeAll, which resets the leg columns only
     * for contracts with legs.
     */
    public boolean pendingColumnsUpdate;
    public final static ChartType defaultChartType = ChartType.DEFAULT;
    /**
     * Contains a set of columns to subscribe to market-data
     */
    public static final BondFlagsList defaultColumns = new BondFlagsList(
            RequestConstants.FIELD_T,
            RequestConstants.FIELD_B,
            RequestConstants.FIELD_Z2,
            RequestConstants.FIELD_U,
            RequestConstants.FIELD_V,
            RequestConstants.FIELD_X,
            RequestConstants.FIELD_A,
            RequestConstants.FIELD_Y,
            RequestConstants.FIELD_M,
            RequestConstants.FIELD_N,
            RequestConstants.FIELD_J,
            RequestConstants.FIELD_I,
            RequestConstants.FIELD_H,
            RequestConstants.FIELD_G,
            RequestConstants.FIELD_V_UPPER,
            RequestConstants.FIELD_B0,
            RequestConstants.FIELD_K2
    );

    /**
     * Default set plus FIELD_V0; buildColumns starts from this one when the auth state reports a
     * compact layout.
     */
    public static final BondFlagsList expandedColumns = new BondFlagsList(defaultColumns).add(RequestConstants.FIELD_V0);

    /**
     * Contains a set of tags to subscribe to Portfolio APIs
     */
    public final static String[] portfolioFields = {
            "cl",
            "fp",
            "mv",
            "t"
    };
    /**
     * Per-instance set; RecordListener.getPortfolio adds the current portfolio tag to it each time
     * it runs for a multi-account session.
     */
    public final PortfolioFieldSet portfolioColumns = new PortfolioFieldSet(portfolioFields);
    /**
     * Static, so it applies to every instance: false paints the chart inline in processSeries,
     * true paints it on a SeriesThread.
     */
    public static boolean useSeriesThread = false;
    /**
     * Last paint thread started; processSeries checks whether it is still alive and which contract
     * it paints.
     */
    public SeriesThread seriesThread;

    /**
     * createColumnsListener runs here, before any subclass field initializers, so an override must
     * not rely on subclass fields.
     */
    public ExpandedRowSubscription(BaseSubscription subscription) {
        this.subscription = subscription;
        chartProcessor = new TimeSeriesProcessor();
        columnsListener = createColumnsListener();
    }

    public ExpandedRowSubscription(BaseSubscription subscription, String subKey) {
        this(subscription);
        this.subKey = subKey;
    }

    public ColumnsRecordListener createColumnsListener() {
        return new ColumnsRecordListener();
    }

    @Override
    public String getName() {
        return "ExpandedRowSubscription";
    }

    /**
     * Binds receiver object to this subscription.
     *
     * @param target should implement {@link ExpandedRowReceiver}
     */
    public final void bind(Object target) {
        // Anything that does not implement ExpandedRowReceiver is logged and ignored, leaving the
        // current binding unchanged.
        if (!(target instanceof ExpandedRowReceiver)) {
            Logger2.warn("Unable to bind to non " + ExpandedRowReceiver.class.getSimpleName() + " object: " + target);
            return;
        }
        ExpandedRowReceiver newReceiver = (ExpandedRowReceiver) target;

        // Both listeners get the receiver before the field is set, because record callbacks read
        // the receiver from the listeners and not from this field.
        recordListener.setReceiver(newReceiver);
        columnsListener.setReceiver(newReceiver);

        receiver = newReceiver;

        // When a row is already subscribed, the new receiver gets the current row data at once and
        // does not wait for the next record update.
        if (isSubscribed()) {
            forceRowUpdate((ContractId) getCurrentKey());
        }
    }

    /**
     * Cancels current subscription.
     */
    public void unsubscribeRow(final ContractId conidEx) {
        // A null or invalid key means nothing was subscribed, so there is nothing to cancel.
        if (conidEx == null || !conidEx.isValid() ) {
            return;
        }

        // Clearing the chart conid first means the next subscribe's record update sees a mismatch
        // in updateConid and requests the chart again.
        recordListener.setCurrentConid(null);
        unsubscribeAll(conidEx);

        if (AppController.isIgnoreErrors()) {
            Logger2.debug("Expander Unsubscribed conid" + record.getConid(), true);
        }

        // The processor's conid is cleared through the same AppInstance post that requestChart
        // uses to set it, so setting and clearing follow one path.
        AppInstance.instance().post(new Runnable() {
            @Override
            public void run() {
                getControlApp().getTimeSeriesManager().unsubscribeListener(chartProcessor);
                chartProcessor.setConid(null);
            }
        });
    }

    /**
     * Unbinds receiver object from this subscription.
     *
     * @param target should implement {@link ExpandedRowReceiver}
     */
    public final void unbind(Object target) {
        if (!(target instanceof ExpandedRowReceiver)) {
            Logger2.warn("Unable to unbind from non " + ExpandedRowReceiver.class.getSimpleName() + " activity: " + target);
            return;
        }

        // Clears the receiver only when the target is the one currently bound; targets of other
        // types are only logged.
        if (receiver != target) {
            return;
        }
        receiver = null;
        recordListener.setReceiver(null);
        columnsListener.setReceiver(null);
    }

    /**
     * Forces UI-update.
     *
     * @param conidEx current row's conid
     */
    public void forceRowUpdate(ContractId conidEx) {
        // Fields are copied into locals so the match check and the push use the same receiver and
        // row data.
        ExpandedRowReceiver currentReceiver = receiver;
        ExpandedRowData currentRowData = rowData;
        if (matchesRow(conidEx, currentReceiver, currentRowData)) {
            currentReceiver.onExpandedRowDataUpdate(new ExpandedRowData(currentRowData));
            if (AppController.isIgnoreErrors()) {
                Logger2.debug("Row force update called :" + conidEx, true);
            }
        }
    }

    public static AppController getControlApp() {
        return getControl();
    }

    private static AppController getControl() {
        return AppController.getInstance();
    }

    @Override
    public ContractId createRowKey(String key) {
        return new ContractId(key);
    }

    /**
     * True only when a receiver and row data exist and both the row's contract and conidEx equal
     * the current key; with key A, row A and conidEx B the result is false.
     */
    public final boolean matchesRow(ContractId conidEx, ExpandedRowReceiver receiver, ExpandedRowData row) {
        return receiver != null && row != null &&
                StringUtils.areEqual(row.getContract(), getCurrentKey()) &&
                StringUtils.areEqual(getCurrentKey(), conidEx);
    }

    /**
     * Initializes columns query.
     *
     * @return {@code BondFlagsList} with fields for request
     */
    public BondFlagsList buildColumns() {
        // Columns start from the compact or default set, and security-type fields are added to a
        // new copy, so the static sets are never changed.
        BondFlagsList columns;
        if (AppController.getInstance().getAuthStateInstance().isCompactLayout()) {
            columns = new BondFlagsList(expandedColumns);
        } else {
            columns = new BondFlagsList(defaultColumns);
        }

        // Before the first onSubscribe the record is null, so only the base columns and the auth
        // and state flags apply.
        ContractRecord rec = record;
        if (rec != null) {
            SecurityType type = SecurityType.fromCode(rec.getSecTypeCode());

            // For example, a futures contract adds X0, J1 and V_UPPER to the base set.
            if (type == SecurityType.FUTURES) {
                columns.add(RequestConstants.FIELD_X0);
                columns.add(RequestConstants.FIELD_J1);
                columns.add(RequestConstants.FIELD_V_UPPER);
            } else if (type == SecurityType.OPTIONS || type == SecurityType.FUTURES_OPTIONS) {
                columns.add(RequestConstants.FIELD_J0);
                columns.add(RequestConstants.FIELD_K0);
            } else if (type == SecurityType.WARRANT || type == SecurityType.INDEX_OPTION) {
                columns.add(RequestConstants.FIELD_R0);
            } else if (type == SecurityType.COMMODITY || type == SecurityType.FOREX) {
                columns.add(RequestConstants.FIELD_J1);
                columns.add(RequestConstants.FIELD_V_UPPER);
            } else if (type == SecurityType.BOND || type == SecurityType.BILL) {
                columns.add(RequestConstants.FIELD_Y0);
            } else {
                columns.add(RequestConstants.FIELD_Q);
                columns.add(RequestConstants.FIELD_R);
            }
        }

        // V1 is added only when extended fields are enabled in the auth state.
        if (AppController.getInstance().getAuthStateInstance().isExtendedFieldsEnabled()) {
            columns.add(RequestConstants.FIELD_V1);
        }

        // Z1 is added only once ControlState reports ready, so a request built earlier lacks it.
        if (ControlState.isReady()) {
            columns.add(RequestConstants.FIELD_Z1);
        }

        return columns;
    }

    public static String getPortfolioTag() {
        return selectPortfolioTag();
    }

    public static String selectPortfolioTag() {
        // Picks "dpl" when daily PnL is supported and "fupl" otherwise.
        return (LoginClient.getInstance2().isDailyPnlSupported()) ? "dpl" : "fupl";
    }

    /**
     * Only takes effect at the next unsubscribeAll of a contract with legs.
     */
    public void markColumnsDirty() {
        pendingColumnsUpdate = true;
    }

    /**
     * Removes and re-adds the callbacks for the same key so new record and combo-leg requests are
     * sent; it does nothing while unsubscribed.
     */
    public void refreshRow() {
        if (isSubscribed()) {
            ContractId conidEx = (ContractId) getCurrentKey();
            unsubscribeAll(conidEx);
            updateSubscriptions(conidEx);
        }
    }

    @Override
    public ChartRowInfo getRowInfo(TableRow row) {
        // The row item must be a ChartRowInfo, or the cast throws.
        return (ChartRowInfo) row.getItem();
    }

    public final void updateSubscriptions(ContractId conidEx) {
        AppController controller = AppController.getInstance();

        // A server request is sent only when addCallback returns true; a non-empty subKey
        // selects the tagged request. The record must already be set by onSubscribe.
        if (record.addCallback(recordListener, true)) {
            if (StringUtils.isNotEmpty(subKey)) {
                controller.requestRecordWithTag(record, subKey);
            } else {
                controller.requestRecord(record);
            }
        }

        // Leg columns are subscribed only for combo contracts, and the leg request is sent only
        // when subscribeColumns returns true.
        if (conidEx.hasLegs() && record.subscribeColumns(columnsListener, true)) {
            controller.requestComboLegs(record);
        }
    }

    @Override
    public void updateRow(Object obj) {
        forceRowUpdate((ContractId) obj);
    }

    /**
     * The activity and fragment lifecycle hooks below map to bind and unbind, so only one receiver
     * is bound at a time.
     */
    @Override
    public void onCreate(Activity activity) {
        bind(activity);
    }

    @Override
    public void attachFragment(BaseFragment2 fragment) {
        bind(fragment);
    }

    @Override
    public void onDestroy(Activity activity) {
        unbind(activity);
    }

    @Override
    public void detachFragment(BaseFragment2 fragment) {
        unbind(fragment);
    }

    @Override
    public void onSubscribe() {
        // No valid key means no row is expanded, so nothing is subscribed.
        ContractId conidEx = (ContractId) getCurrentKey();
        if (conidEx == null || !conidEx.isValid()) {
            return;
        }

        ChartRowInfo rowInfo = (ChartRowInfo) getCurrentRowInfo();

        // The record must be resolved before the row data and callbacks, since both are built on
        // it.
        record = getControl().getOrCreateRecord(conidEx);

        // Row data is rebuilt only when the contract changed, so an earlier chart stays shown for
        // the same contract.
        if (rowData == null || !StringUtils.areEqual(rowData.getContract(), conidEx)) {
            rowData = new ExpandedRowData(record, conidEx);
        }

        // A chart is requested only when the row info has a non-empty flag and a chart spec; only
        // then is the listener's chart conid set here.
        if (rowInfo != null && StringUtils.isNotEmpty(rowInfo.getFlag())) {
            ChartSpec spec = rowInfo.getChartSpec();
            if (spec != null) {
                recordListener.setCurrentConid(conidEx);
                requestChart(conidEx, spec, rowInfo.getFlag());
            }
        }

        // Runs last, because record callbacks can arrive at once and read the record and row data
        // set above.
        updateSubscriptions(conidEx);

        if (AppController.isIgnoreErrors()) {
            Logger2.debug("Expander subscribed conid " + record.getConid(), true);
        }
    }

    @Override
    public void onUnsubscribe(Object key) {
        // The key is a ContractId, since createRowKey builds one.
        ContractId conidEx = (ContractId) key;
        unsubscribeRow(conidEx);
    }

    /**
     * Cancels subscription for a respective {@code conidEx}.
     */
    public final void unsubscribeAll(ContractId conidEx) {
        // Mirrors updateSubscriptions: a cancel request is sent only when removeCallback returns
        // true, with the tagged form when subKey is set.
        AppController controller = AppController.getInstance();

        if (record.removeCallback(recordListener, true)) {
            if (StringUtils.isNotEmpty(subKey)) {
                controller.requestRecordWithTag(record, subKey);
            } else {
                controller.requestRecord(record);
            }
        }

        if (conidEx.hasLegs()) {
            if (record.unsubscribeColumns(columnsListener, true)) {
                controller.requestComboLegs(record);
            }

            // The pending flag is consumed only for contracts with legs; for other contracts it
            // stays set until such a contract is unsubscribed.
            if (pendingColumnsUpdate) {
                pendingColumnsUpdate = false;
                columnsListener.resetColumns();
            }
        }
    }

    /**
     * When the spec returns as many periods as getPeriodCount, chooseNextPeriod picks one,
     * otherwise choosePartialPeriod; an empty choice falls back to the stored default chart
     * period.
     */
    public final void requestChart(ContractId conidEx, ChartSpec spec, String typeCode) {
        PeriodList periods = spec.getPeriods(typeCode);
        final String period;
        if (periods.size() == spec.getPeriodCount()) {
            period = ChartUtils.chooseNextPeriod(periods);
        } else {
            period = ChartUtils.choosePartialPeriod(periods);
        }
        final String periodCopy = (StringUtils.isEmpty(period)) ? PersistentSettings2.registry.getDefaultChartPeriod() : period;

        ExpandedRowData mutableRowData = rowData;
        ActivationGuard localReceiver = receiver;
        // A loading placeholder replaces the chart in the row data first, so the receiver shows
        // progress until data or an error arrives.
        if (mutableRowData != null) {
            mutableRowData.setChart(new ChartPaintData(StringResources.getString(StringIds.CHART_LOADING)));
            if (localReceiver != null) {
                localReceiver.onExpandedRowDataUpdate(new ExpandedRowData(mutableRowData));
            }
        }

        if (AppController.isIgnoreErrors()) {
            Logger2.debug("Expander requesting chart " + conidEx + " " + periodCopy, true);
        }

        // The conid is set on the processor before requestSeries inside the same posted task, so
        // early callbacks compare against the new key.
        AppInstance.instance().post(new Runnable() {
            @Override
            public void run() {
                chartProcessor.setConid(conidEx);
                // typeCode decides, through ChartUtils.isFlagEnabled, the flag passed with the
                // series request; onSubscribe passes the row flag here.
                AppController.getInstance().getTimeSeriesManager().requestSeries(conidEx, periodCopy, ChartUtils.isFlagEnabled(typeCode), SourceWidget.EXPANDED_ROW, chartProcessor);
            }
        });
    }

    /**
     * Uses the record's own chart spec and its security-type code as the type code.
     */
    public final void requestChartFor(Record rec) {
        requestChart(rec.getContractId(), rec.getChartSpec(), rec.getSecTypeCode());
    }

    /**
     * Static pass-throughs to fields and methods of a given instance; the inner listener classes
     * call them with ExpandedRowSubscription.this.
     */
    public static SeriesThread getSeriesThread(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.seriesThread;
    }

    public static void setSeriesThread(ExpandedRowSubscription expandedRowSubscription, SeriesThread thread) {
        expandedRowSubscription.seriesThread = thread;
    }

    public static ChartType getChartType() {
        return defaultChartType;
    }

    public static ExpandedRowData getRowData(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.rowData;
    }

    public static BaseSubscription getSubscription(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.subscription;
    }

    public static PortfolioFieldSet getPortfolioColumns(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.portfolioColumns;
    }

    public static ExpandedRowReceiver getReceiver(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.receiver;
    }

    public static TimeSeriesProcessor getChartProcessor(ExpandedRowSubscription expandedRowSubscription) {
        return expandedRowSubscription.chartProcessor;
    }

    public static void requestChartForRecord(ExpandedRowSubscription expandedRowSubscription, Record record) {
        expandedRowSubscription.requestChartFor(record);
    }

    public static boolean isCurrentRow(ExpandedRowSubscription expandedRowSubscription, ContractId conidEx, ExpandedRowReceiver receiver, ExpandedRowData row) {
        return expandedRowSubscription.matchesRow(conidEx, receiver, row);
    }

    /**
     * Listens for combo-leg records of the expanded row; fields() builds its column set on first
     * use and keeps it until resetColumns.
     */
    public class ColumnsRecordListener extends RecordListener implements ColumnsListener {
        public BondFlagsList columns = new BondFlagsList();

        @Override
        public void resetColumns() {
            columns = new BondFlagsList();
        }

        /**
         * Empty, so leg record updates never re-request the chart.
         */
        @Override
        public void updateConid(Record rec, ContractId conidEx) {
        }

        /**
         * Matches when the row's contract equals the current key and the record's conid equals one
         * of that key's leg conids; with legs 100 and 200, a record with conid 200 matches.
         */
        @Override
        public boolean matchesRecord(Record rec, ExpandedRowReceiver receiver, ExpandedRowData row) {
            if (receiver != null && row != null) {
                ContractId rowConId = row.getContract();
                ContractId conidEx = (ContractId) getCurrentKey();

                if (StringUtils.areEqual(rowConId, conidEx)) {
                    ContractId currentConId = rec.getContractId();
                    // Assumes the current key is non-null here; it has just compared equal to the
                    // row's contract.
                    List<ContractId.ComboLeg> comboLegs = (List<ContractId.ComboLeg>) conidEx.getComboLegs();
                    for (ContractId.ComboLeg comboLeg : comboLegs) {
                        if (comboLeg.getLeg().getConId() == currentConId.getConId()) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        @Override
        public BondFlagsList fields() {
            // Columns are built only while empty: multi-account sessions use the default table
            // layout's column ids, others the alternate layout's, plus F0, T and, when extended
            // fields are enabled, V1.
            if (Logger2.isNullOrEmpty(columns.tags())) {
                boolean multicurrency = AppController.getInstance().getAuthStateInstance().isMultiAccount();
                List<String> tableColumns = (multicurrency) ?
                        TableLayouts.getDefault().columnIds() :
                        TableLayouts.getAlternate().columnIds();

                columns.addAll(tableColumns);
                columns.add(RequestConstants.FIELD_F0);
                columns.add(RequestConstants.FIELD_T);
                if (getControlApp().getAuthStateInstance().isExtendedFieldsEnabled()) {
                    columns.add(RequestConstants.FIELD_V1);
                }
            }

            return columns;
        }
    }

    /**
     * Record callback for the expanded contract; it pushes row updates, drives data-availability
     * dialogs and keeps the chart following the record's contract.
     */
    public class RecordListener implements RecordCallback {
        /**
         * Contract the chart was last requested for; null after unsubscribe, or when onSubscribe
         * requested no chart.
         */
        public ContractId currentConid;
        /**
         * Key for which exchange and security type were last seen, so availability checks run once
         * per row key.
         */
        public ContractId lastColumns;
        public ExpandedRowReceiver receiver;

        public void setCurrentConid(ContractId conidEx) {
            currentConid = conidEx;
        }

        public void setReceiver(ExpandedRowReceiver receiver) {
            this.receiver = receiver;
        }

        /**
         * When newConid differs from the record's contract, a null newConid included, the chart is
         * requested for the record and the record's contract becomes current.
         */
        public void updateConid(Record rec, ContractId newConid) {
            if (!StringUtils.areEqual(newConid, rec.getContractId())) {
                requestChartForRecord(ExpandedRowSubscription.this, rec);
                currentConid = rec.getContractId();
            }
        }

        public boolean matchesRecord(Record rec, ExpandedRowReceiver receiver, ExpandedRowData row) {
            return isCurrentRow(ExpandedRowSubscription.this, rec.getContractId(), receiver, row);
        }

        public PortfolioFieldSet getPortfolio() {
            // Multi-account sessions get the shared field set with the PnL tag added; others get
            // PortfolioFieldSet.EMPTY.
            boolean multicurrency = AppController.getInstance().getAuthStateInstance().isMultiAccount();
            if (multicurrency) {
                PortfolioFieldSet portfolioColumns = getPortfolioColumns(ExpandedRowSubscription.this);
                portfolioColumns.addField(getPortfolioTag());
                return portfolioColumns;
            }

            return PortfolioFieldSet.EMPTY;
        }

        @Override
        public BondFlagsList fields() {
            return buildColumns();
        }

        @Override
        public void onRecordUpdate(Record rec) {
            // The receiver, row data and chart conid are read once, so later changes by other
            // callers do not affect this update.
            ExpandedRowReceiver localReceiver = receiver;
            ExpandedRowData localRowData = getRowData(ExpandedRowSubscription.this);
            ContractId previousConid = currentConid;

            if (AppController.isIgnoreErrors()) {
                Logger2.debug("Expander rec update " + rec.getConid(), true);
            }

            if (matchesRecord(rec, localReceiver, localRowData)) {
                // The series title is refreshed before the push, which repaints the chart when the
                // symbol changed.
                getChartProcessor(ExpandedRowSubscription.this).refreshSeriesTitle();
                localReceiver.onExpandedRowDataUpdate(new ExpandedRowData(localRowData));

                ChartRowInfo rowInfo = (ChartRowInfo) getCurrentRowInfo();
                String exchange = rec.exchange();
                String secType = rec.getSecTypeCode();
                String dataType = rec.getMarketDataType();
                // When the record has no market data type yet, the row info's fallback type is
                // used for the real-time check.
                if (StringUtils.isEmpty(dataType) && rowInfo != null) {
                    dataType = rowInfo.getFallbackMarketDataType();
                }

                // Exchange and security type both present means the record's descriptive fields
                // have arrived.
                boolean columnsReceived = StringUtils.isNotEmpty(exchange) && StringUtils.isNotEmpty(secType);

                // The dialog check runs only when the receiver asks for it, this key was not
                // checked yet, the data is real-time, the login enables availability, and the
                // columns have arrived.
                if (localReceiver.needMarketDataAvailabilityUpdates() &&
                        !StringUtils.areEqual(lastColumns, getCurrentKey()) &&
                        MarketDataAvailability.isRealTime(dataType) &&
                        LoginClient.getInstance2().isDataAvailabilityEnabled() &&
                        columnsReceived) {
                    // A dialog is shown for each of the exchange and the alternate exchange that
                    // has no stored availability, so one update can show up to two.
                    if (NavigationHolder.userStorage().findAvailability(secType, exchange) == null) {
                        localReceiver.showDataAvailabilityDialog(QuoteItem.fromRecord(rec).contractKey(), new KeyValuePair(exchange, secType));
                    }

                    String altExchange = (rowInfo != null) ? rowInfo.getAltExchange() : null;

                    if (StringUtils.isNotEmpty(altExchange)
                            && NavigationHolder.userStorage().findAvailability(secType, altExchange) == null) {
                        localReceiver.showDataAvailabilityDialog(QuoteItem.fromRecord(rec).contractKey(), new KeyValuePair(altExchange, secType));
                    }
                }

                // Recorded even when the other conditions failed, so a key whose data was not
                // real-time on the first complete update is not checked again.
                if (columnsReceived) {
                    lastColumns = (ContractId) getCurrentKey();
                }

                // Runs last with the conid captured before this update, so a chart request made
                // here uses the latest record.
                updateConid(rec, previousConid);
            }
        }
    }

    public class TimeSeriesProcessor implements SeriesCallback, ChartPaintCallback {
        /**
         * Volatile because posted tasks write it while series and paint callbacks read it.
         */
        public volatile ContractId rowKey;
        public final int chartWidth;
        public final int chartHeight;
        public TimeSeriesData series;
        public String title;

        public TimeSeriesProcessor() {
            // Width comes straight from resources, while the height is a percentage applied later.
            chartWidth = StringResources.getInteger(ResourceIds.CHART_WIDTH);
            // A percentage of the screen height; getChartHeight applies it.
            chartHeight = StringResources.getDimension(DimenIds.CHART_HEIGHT);
        }

        @Override
        public void onChartError(String error, ChartRequest chartRequest) {
            // Errors reuse the failure path with no replacement request.
            onChartFail(chartRequest, null, error);
        }

        @Override
        public void onChartFail(ChartRequest req, ChartRequest newReq, String error) {
            if (AppController.isIgnoreErrors()) {
                Logger2.debug("Expander chart fail " + error, true);
            }
            ActivationGuard localReceiver = getReceiver(ExpandedRowSubscription.this);
            ExpandedRowData localRowData = getRowData(ExpandedRowSubscription.this);
            if (localRowData == null) {
                return;
            }
            // Results for a contract other than the row's, or arriving after unsubscribe, are
            // dropped so they cannot overwrite the current row.
            if ((!StringUtils.areEqual(rowKey, localRowData.getContract()) ||
                    !ExpandedRowSubscription.this.isSubscribed())) {
                Logger2.warn("Chart failure ignored not subscribed or wrong conid");
                return;
            }

            // The error text becomes the chart paint data, so the row shows it in place of a
            // chart.
            localRowData.setChart(new ChartPaintData(error));

            if (localReceiver != null) {
                localReceiver.onExpandedRowDataUpdate(new ExpandedRowData(localRowData));
            } else if (AppController.isIgnoreErrors()) {
                Logger2.info("Chart fail ignored due to null receiver!");
            }
        }

        @Override
        public boolean isStale(ContractId conidEx) {
            // A series is stale once this subscription is inactive or its contract is no longer
            // the current key.
            return !ExpandedRowSubscription.this.isSubscribed() ||
                    !StringUtils.areEqual(conidEx, getCurrentKey());
        }

        @Override
        public int getChartWidth() {
            return chartWidth;
        }

        @Override
        public int getChartHeight() {
            // Integer math: with a 2000-pixel screen and a value of 30, the height is 2000 * 30 /
            // 100 = 600.
            return BaseUIUtil.getScreenHeight(getSubscription(ExpandedRowSubscription.this).activity()) * chartHeight / 100;
        }

        @Override
        public ChartType getChartType() {
            return ExpandedRowSubscription.getChartType();
        }

        @Override
        public void onChartTouch(ChartTraderLine repaintLine, MotionEvent motionEvent) {
        }

        @Override
        public void onChartData(ChartRequest req, TimeSeriesData series) {
            ExpandedRowData localRowData = getRowData(ExpandedRowSubscription.this);

            if (localRowData == null) {
                return;
            }

            // The same guard as onChartFail; accepted data replaces the stored series and is
            // painted at once.
            if (!StringUtils.areEqual(rowKey, localRowData.getContract()) || !ExpandedRowSubscription.this.isSubscribed()) {
                Logger2.warn("Chart data ignored not subscribed or wrong conid");
                return;
            }
            this.series = series;
            processSeries();
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash depend only on rowKey, so two processors for the same contract are
            // equal; a null rowKey hashes to 0.
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            TimeSeriesProcessor that = (TimeSeriesProcessor) o;

            return StringUtils.areEqual(rowKey, that.rowKey);
        }

        @Override
        public int hashCode() {
            return (rowKey != null) ? rowKey.hashCode() : 0;
        }

        @Override
        public void onBitmapReady(ChartRequest chartRequest, ChartPaintData paintData) {
            // The bitmap is read only for the debug logs below.
            Bitmap bitmap = paintData.getBitmap();

            ActivationGuard localReceiver = getReceiver(ExpandedRowSubscription.this);
            ExpandedRowData localRowData = getRowData(ExpandedRowSubscription.this);

            if (localRowData == null) {
                return;
            }

            // A paint result from a thread or an earlier request is dropped when the row has moved
            // on or is unsubscribed.
            if (!StringUtils.areEqual(rowKey, localRowData.getContract()) || !ExpandedRowSubscription.this.isSubscribed()) {
                Logger2.info("Chart paint result ignored!");
                return;
            }

            if (AppController.isIgnoreErrors()) {
                Logger2.debug("Expander Bitmap ready " + rowKey + " " + chartRequest.getLabel() + " " + bitmap, true);
            }
            // The paint data is stored even with no bound receiver, so a receiver bound later gets
            // it through forceRowUpdate.
            localRowData.setChart(paintData);

            if (localReceiver != null) {
                if (AppController.isIgnoreErrors()) {
                    Logger2.debug("Expander Bitmap pushed to receiver " + rowKey + " " + chartRequest.getLabel() + " " + bitmap, true);
                }
                localReceiver.onExpandedRowDataUpdate(new ExpandedRowData(localRowData));
            }
        }

        public void setConid(ContractId conidEx) {
            rowKey = conidEx;
        }

        /**
         * Repaints only when the record's symbol differs from the last title seen; nothing happens
         * before a conid is set.
         */
        public void refreshSeriesTitle() {
            ContractId conidEx = rowKey;
            if (conidEx == null) {
                return;
            }
            String title = AppController.getInstance().getOrCreateRecord(conidEx).symbol();
            if (!Objects.equals(title, this.title)) {
                this.title = title;
                processSeries();
            }
        }

        /**
         * Needs both a stored series and a row key; the record supplies the title and subtitle
         * before painting.
         */
        public final void processSeries() {
            TimeSeriesData localSeries = series;
            ContractId localRowKey = rowKey;

            if (localSeries == null || localRowKey == null) {
                return;
            }

            Record currentConid = AppController.getInstance().getOrCreateRecord(localRowKey);
            localSeries.setTitle(currentConid.symbol());
            localSeries.setSubtitle(currentConid.subtitleInfo().text());
            series = localSeries;

            SeriesThread thread = getSeriesThread(ExpandedRowSubscription.this);

            boolean debug = AppController.isIgnoreErrors();

            // Check if bitmap thread is still alive
            if ((thread != null) && (thread.isAlive()) && (StringUtils.areEqual(thread.getContractId(), localRowKey))) {
                if (debug) {
                    Logger2.debug("Expander ignoring series data thread is busy with same bitmap:" + rowKey, true);
                }
                return;
            } else if (thread != null && thread.isAlive() && !StringUtils.areEqual(thread.getContractId(), localRowKey)) {
                stopThread(thread);
            }

            ChartRequest responseRequest = null;
            ChartPaintController controller;
            // A series with no data yields the NO_SERIES_DATA error and no paint.
            if (localSeries.getSeriesCount() > 0) {
                responseRequest = localSeries.getRequest();

                controller = new ChartPaintController(localSeries, false, responseRequest.getPeriod(), true, null, null);
                controller.setForceRefresh(true);

                ChartPaintData request = new ChartPaintData.FullChartPaintData(controller, false, false, false, ChartView.Mode.readonly);

                // The thread is keyed by the current key and recorded, so a later call for the
                // same contract is skipped while it is alive.
                if (useSeriesThread) {
                    thread = new SeriesThread(this, localSeries, (ContractId) getCurrentKey(), request, TableHelper.getInstance());
                    thread.start();
                    setSeriesThread(ExpandedRowSubscription.this, thread);

                    if (debug) {
                        Logger2.debug("Bitmap thread started:" + localRowKey + " " + localSeries.getInfo(), true);
                    }
                } else {
                    // Inline painting asks for a repaint when the series status is SNAPSHOT and
                    // hands the result straight to onBitmapReady on the calling thread.
                    request.setRepaintRequested(localSeries.getStatus() == TimeSeriesManager.RequestStatus.SNAPSHOT);
                    onBitmapReady(responseRequest, request);
                }
            } else {
                onChartError(ChartErrors.NO_SERIES_DATA, localSeries.getRequest());
            }
        }

        /**
         * cancel is called first, then interrupt; an exception from interrupt is logged and not
         * rethrown.
         */
        public final void stopThread(SeriesThread thread) {
            thread.cancel();
            try {
                thread.interrupt();
            } catch (Exception e) {
                Logger2.error(e.getMessage(), e);
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ExpandedRowSubscription.TimeSeriesProcessor[");
            sb.append("conidEx=").append(rowKey);
            sb.append(']');
            return sb.toString();
        }
    }

    /**
     * Defines callbacks for receiving subscription results and alerts.
     *
     */
    public interface ExpandedRowReceiver extends ActivationGuard {
        /**
         * When false, RecordListener never shows data-availability dialogs for this receiver.
         */
        boolean needMarketDataAvailabilityUpdates();

        /**
         * RecordListener passes the quote's contract key and an (exchange, security type) pair for
         * the exchange lacking stored availability.
         */
        void showDataAvailabilityDialog(String row, KeyValuePair exchange);
    }
}
