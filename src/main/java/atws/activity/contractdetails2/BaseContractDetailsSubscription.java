/*
 * Runs the contract-details screen's shared state: the live-orders table for one contract, lazily
 * created content sections, web-app sections keyed by setting, and the pricing and
 * performance-details children. Sections and children are created on demand by the
 * get/ensure/update methods and registered through addChild, so the parent subscription's
 * lifecycle drives them. subscribe resumes the orders model after the base subscribe, and
 * unsubscribe pauses it before the base call and then tears down the web-app sections. The
 * combo-close path parses the record's combo conidEx JSON into put and call leg ids and opens an
 * order ticket for the chosen leg.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppSectionSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppSectionView;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.persistent.PersistentSettings;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;

import mktdata.RequestConstants;

import filters.OrdersFilter;

import atws.activity.contractdetails.OrdersListBase;
import jaltavio.rows.BaseOrderController;
import jaltavio.rows.LiveOrderRow;

import atws.shared.dialogs.NavigationHolder;

import orders.OrdersStatusFilter;

import org.json.JSONException;
import org.json.JSONObject;

import app.performance.PerformanceDetailsSubscription;

import portfolio.PortfolioUtils;

import pricing.PricingSubscription;

import quote.QuoteItem;

import resources.StringResources;

import app.contract.select.ContractSelectedParcelable;

import app.bridge.ActiveSubscription;

import l8.StringUtils;

import utils.Logger;
import utils.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseContractDetailsSubscription extends ContractDetailsSubscriptionBase {
    public static final Logger LOG = new Logger("ContractDetailsSubscription2: ");

    /**
     * Columns requested for the live-orders table; the constructor hands the model a fresh
     * ArrayList copy, because Arrays.asList returns a fixed-size list.
     */
    public static final List LIVE_ORDER_FIELDS = Arrays.asList(RequestConstants.ORDER_ID, RequestConstants.SIDE, RequestConstants.SIZE,
            RequestConstants.ORDER_TYPE, RequestConstants.STATUS, RequestConstants.LIMIT_PRICE, RequestConstants.FILLED, RequestConstants.ORDER_DESCRIPTION);

    /**
     * Content sections keyed by section id; a plain HashMap, so every read and write here goes
     * through the methods below.
     */
    public Map sections = new HashMap();
    /**
     * Web-app section subscriptions keyed by PersistentSettings.key(); synchronized, and
     * clearRestApiSections iterates a copy of its values.
     */
    public final Map restApiSections = Collections.synchronizedMap(new HashMap());
    public PerformanceDetailsSubscription performanceDetails;
    public PricingSubscription pricingSubscription;

    /**
     * Last conidEx string parsed by updateConidEx; an equal string skips re-parsing.
     */
    public String lastConidEx;
    public String closePutValue;
    public String closeCallValue;
    public LiveOrderRow jaltaVioState;
    public final BaseOrderController jaltaVioModel;

    public BaseContractDetailsSubscription(ContractDetailsActivity2 activity, Record record) {
        this(createKey(activity), record);
    }

    public BaseContractDetailsSubscription(SubscriptionKey key, Record record) {
        super(key, record);

        // The orders model is keyed by the record's contract id and shows only orders for that
        // contract, with the NO_ORDERS text when there are none.
        jaltaVioModel = new OrdersListBase(Long.valueOf(record.getContractId().getConId()), new ArrayList(LIVE_ORDER_FIELDS)) {
            @Override
            public String emptyListMessage() {
                return StringResources.getString(atws.app.R.string.NO_ORDERS);
            }

            @Override
            public String sourceTag() {
                return "cd";
            }

            @Override
            public int tableOptions() {
                return super.tableOptions() | 0x1800000;
            }

            @Override
            public String tableModelName() {
                return "ContractDetailsSubscription2.ContractJaltaVioTableModel";
            }

        };
        ((OrdersFilter) jaltaVioModel.filterSettings()).setStatusFilter(OrdersStatusFilter.ALL);
        ((OrdersFilter) jaltaVioModel.filterSettings()).setPersistent(false);

        // The orders model is handed to the activity base here only when the chart supports
        // orders; refreshJaltaVio sets it unconditionally.
        if (OrderChartController.canShowOrders(record)) {
            activityBase().setOrderListController(jaltaVioModel);
        }

        // Registration makes this instance findable through findSubscriptionById.
        ActiveSubscription.register(this);
    }


    /**
     * Looks up the live subscription registered under the ContractDetailsActivity2 class name and
     * conId; returns null when none is registered.
     */
    public static ActivityBase findSubscriptionById(int conId) {
        String activityClassName = ContractDetailsActivity2.class.getName();
        SubscriptionKey key = new SubscriptionKey(activityClassName, conId);
        BaseContractDetailsSubscription res = (BaseContractDetailsSubscription) ActiveSubscription.findSubscription(key);
        return (res != null) ? res.activityBase() : null;
    }

    @Override
    public ActivityHelper createHelper() {
        return new ActivityBase(this, false, chartMode());
    }

    public abstract ChartView.Mode chartMode();

    public RestWebAppSectionSubscription getRestApiSection(PersistentSettings setting) {
        return (RestWebAppSectionSubscription) restApiSections.get(setting.key());
    }

    @Override
    public SurvivalLevel getSurvivalLevel() {
        return SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT;
    }

    /**
     * Returns the cached section for sectionId or builds one: the four known setting keys map to
     * dedicated section classes and any other id gets a generic FlagsController. A new section is
     * stored and added as a child, so later calls with the same id reuse it.
     */
    public FlagsController getOrCreateSection(Activity activity, String sectionId) {
        FlagsController res = (FlagsController) sections.get(sectionId);
        if (res == null) {
            if (PersistentSettings.FIRST_SECTION.key().equals(sectionId)) {
                res = new FirstSection(activity);
            } else if (PersistentSettings.SECOND_SECTION.key().equals(sectionId)) {
                res = new SecondSection(activity);
            } else if (PersistentSettings.MARKET_DATA_SECTION.key().equals(sectionId)) {
                res = new ContractDetailsSectionSubscription(activity);
            } else if (PersistentSettings.THIRD_SECTION.key().equals(sectionId)) {
                res = new ThirdSection(activity);
            } else {
                res = new FlagsController(activity, sectionId);
            }
            sections.put(sectionId, res);
            addChild(res);
        }
        return res;
    }

    /**
     * Re-parses only when the string differs from the last one. An empty value clears both close
     * values; otherwise CLSC becomes the call value and CLSP the put value, with optString giving
     * "" for a missing key. On a parse error the previous close values remain, but lastConidEx is
     * still updated, so the same string is not parsed again.
     */
    public final void updateConidEx(String newConidExValue) {
        if (!StringUtils.areEqual(lastConidEx, newConidExValue)) {
            if (StringUtils.isEmpty(newConidExValue)) {
                closeCallValue = null;
                closePutValue = null;
            } else {
                try {
                    JSONObject json = new JSONObject(newConidExValue);
                    closeCallValue = json.optString( "CLSC" );
                    closePutValue = json.optString( "CLSP" );
                } catch (JSONException e) {
                    logger().err( "PositionAdapter: cannot parse conidEx " + e);
                }
            }

            lastConidEx = newConidExValue;
        }
    }

    public BaseOrderController getJaltaVioModel() {
        return jaltaVioModel;
    }

    /**
     * Always installs the orders model on the activity base, then tells every cached section about
     * the new security type.
     */
    public void refreshJaltaVio(SecurityType secType) {
        activityBase().setOrderListController(jaltaVioModel);

        for (Object value : sections.values()) {
            FlagsController section = (FlagsController) value;
            section.onSecTypeChanged(secType);
        }
    }

    @Override
    public void release(Activity activity) {
        detachActivity((ContractDetailsActivity2) activity);
    }

    /**
     * Resets the orders model and detaches and clears the pricing and performance children before
     * the base release, so they stop feeding the leaving activity.
     */
    public void detachActivity(ContractDetailsActivity2 activity) {
        if (jaltaVioModel != null) {
            jaltaVioModel.reset();
        }
        if (performanceDetails != null) {
            performanceDetails.detach(activity);
            performanceDetails.clearData();
        }

        if (pricingSubscription != null) {
            pricingSubscription.detach(activity);
            pricingSubscription.clearData();
        }

        super.release(activity);
    }

    /**
     * Collects the orphans first and removes them in a second loop, because removing from the
     * HashMap while iterating its values would throw ConcurrentModificationException.
     */
    public void removeOrphanSections(ContractDetailsActivity2 activity) {
        List toRemove = new ArrayList();
        for (Object item : sections.values()) {
            FlagsController section = (FlagsController) item;
            BaseCdSectionWrapper view = activity.getSection(section.sectionId());
            if (view == null) {
                // section has no view in the activity, destroy subscription (unsubscribe)
                toRemove.add(section);
            }
        }

        for (Object match : toRemove) {
            final FlagsController section = (FlagsController) match;
            logger().warning(String.format(".unsubscribeSectionSubscriptionWithoutUI: %s has no GUI, destroying", section.toString()));
            section.markDestroyed(true);
            sections.remove(section.sectionId());
            removeChild(section);
        }
    }

    /**
     * Refreshes the leg values from the record's combo conidEx first, so the choice below uses
     * current data; an empty leg value only logs an error.
     */
    public void closeCombo(boolean isPut) {
        updateConidEx(record().comboConidEx());
        String value = isPut ? closePutValue : closeCallValue;
        if (StringUtils.isEmpty(value)) {
            LOG.err( "Unable to close part of combo due to missing legs info !" );
        } else {
            openOrderTicket(value);
        }
    }

    /**
     * Does nothing when no activity is attached.
     */
    public final void openOrderTicket(String value) {
        ContractDetailsActivity2 activity = (ContractDetailsActivity2) activity();
        if (activity == null) return;

        double qty = activity.getPosition();
        // A long position closes with a sell and anything else with a buy: position 3 gives 'S',
        // while -2 or 0 gives 'B'.
        char side = (qty > 0) ? 'S' : 'B';
        // The ticket is for the leg id as a BAG contract on the record's listing exchange.
        QuoteItem quoteItem = new QuoteItem.Builder(new ContractId(value))
            .exchange(record().contractDetails().getListingExchange())
            .secType(SecurityType.BAG.getCode())
            .build();

        final ContractSelectedParcelable contract = new ContractSelectedParcelable(quoteItem);

        final Intent intent = new Intent(activity.getBaseContext(), NavigationHolder.getWebNavigation().getOrderEditActivityClass());
        intent.putExtra("atws.contractdetails.data", contract);
        intent.putExtra("atws.act.contractdetails.orderSize", qty);
        intent.putExtra("atws.act.contractdetails.orderSide", side);
        intent.putExtra("atws.activity.orders.sameRecord", true);
        intent.putExtra("atws.activity.order.open.combo.conid", record().conidEx());
        intent.putExtra("atws.act.contractdetails.orderCloseSide", true);
        // Navigating is flagged before startActivity.
        setNavigating(true);
        activity.startActivity(intent);
    }

    public LiveOrderRow getJaltaVioState() {
        return jaltaVioState;
    }

    public void setJaltaVioState(LiveOrderRow jaltaVioState) {
        this.jaltaVioState = jaltaVioState;
    }

    /**
     * Creates the pricing child only once; later calls just update its contract key. Attaching and
     * the initial request happen only on the call that created it, and nothing happens while the
     * record has no contract id.
     */
    public void ensurePricingSubscription() {
        ContractId id = record().getContractId();
        if (id == null) return;

        boolean fresh = false;
        if (pricingSubscription == null) {
            pricingSubscription = new PricingSubscription();
            addChild(pricingSubscription);
            fresh = true;
        }

        pricingSubscription.setContractKey(id.getKey());
        if (fresh) {
            pricingSubscription.attach(activity());
            pricingSubscription.requestSubscription(true);
        }
    }

    /**
     * Same create-once pattern as ensurePricingSubscription, but skipped when market data
     * availability does not enable performance details, and the activity is also bound via onBind
     * before the first request.
     */
    public void ensurePerformanceSubscription(ContractDetailsActivity2 activity) {
        // Subscribe to performance details if needed
        if (!PerformanceDetailsSubscription.isPerformanceEnabled(record().marketDataAvailability())) {
            return;
        }
        ContractId id = record().getContractId();
        if (id == null) return;

        boolean fresh = false;
        if (performanceDetails == null) {
            performanceDetails = new PerformanceDetailsSubscription();
            addChild(performanceDetails);
            fresh = true;
        }
        performanceDetails.setContractKey(id.getKey());
        if (fresh) {
            performanceDetails.attach(activity);
            performanceDetails.onBind(activity);
            performanceDetails.requestSubscription(true);
        }
    }

    /**
     * Creates the section subscription for this setting on first use, seeding it with the view's
     * expanded state and attaching it to the current activity.
     */
    public void updateRestApiSection(PersistentSettings setting, RestWebAppSectionView webAppSection) {
        final Record record = record();
        RestWebAppSectionSubscription sectionSubscription = (RestWebAppSectionSubscription) restApiSections.get(setting.key());
        if (sectionSubscription == null) {
            sectionSubscription = webAppSection.createSubscription(setting, webAppSection.isExpanded(), record);
            restApiSections.put(setting.key(), sectionSubscription);
            addChild(sectionSubscription);
            sectionSubscription.attach(activity());
        }

        // if conid is not resolved yet then try to get its value from record
        if (Logger2.isUnset(sectionSubscription.getConId())) {
            SecurityType secType = SecurityType.fromCode(record.secType());
            int conId;
            if (secType.isRollable() || secType == SecurityType.BAG) {
                String conIdStr = record.conid();
                if (StringUtils.isNotEmpty(conIdStr)) {
                    try {
                        conId = Integer.parseInt(conIdStr);
                    } catch (NumberFormatException e) {
                        logger().err(".subscribeForRestApiWebappSections. Conid parse error. Conid value = " + conIdStr);
                        conId = Integer.MAX_VALUE;
                    }
                } else {
                    conId = Integer.MAX_VALUE;
                }
            } else {
                conId = record.getContractId().getConId();
            }

            if (!StringUtils.isUnset(conId)) {
                sectionSubscription.setConId(conId);
            }
        }
        // conidEx is filled in only once, while it is still empty.
        if (StringUtils.isEmpty(sectionSubscription.getConidEx())) {
            sectionSubscription.setConidEx(record.conidEx());
        }

        // A request goes out only while this parent is subscribed and the section has a host view
        // but is not yet subscribed, so repeated calls do not resubscribe it.
        if (subscribed() && (!sectionSubscription.isSubscribed() && sectionSubscription.hostView() != null)) {
            sectionSubscription.requestSubscription(true);
        }
    }

    /**
     * The table is unbound only when the activity already has an adapter.
     */
    public void unbindActivity(ContractDetailsActivity2 activity) {
        if (activity.adapter() != null) {
            activity.unbindTable();
        }
        super.unbind(activity);
    }

    /**
     * Binds the table first when an adapter exists, then binds with the activity's record
     * listenable.
     */
    public void bindActivity(ContractDetailsActivity2 activity) {
        if (activity.adapter() != null) {
            activity.bindTable();
        }
        super.bindWithRecord(activity, activity.recordListenable());
    }

    @Override
    public String loggerName() {
        return "ContractDetailsSubscription2";
    }

    @Override
    public void unbind(Activity activity) {
        unbindActivity((ContractDetailsActivity2) activity);
    }

    @Override
    public void bind(Activity activity) {
        bindActivity((ContractDetailsActivity2) activity);
    }

    @Override
    public void subscribe() {
        super.subscribe();
        resumeJaltaVio();
        LOG.log("CDSubscription2  subscribed", true);
    }

    @Override
    public void unsubscribe() {
        // The orders model is paused before the base unsubscribe, and the web-app sections are
        // torn down after it.
        pauseJaltaVio();
        super.unsubscribe();
        clearRestApiSections();
        LOG.log("CDSubscription2  unsubscribed", true);
    }

    /**
     * Subscribes the orders model only when it is not already attached, so repeated calls are
     * harmless.
     */
    public final void resumeJaltaVio() {
        if (jaltaVioModel != null) {
            if (!jaltaVioModel.isAttached()) {
                jaltaVioModel.subscribe();
            }
        }
    }

    /**
     * Destroys and detaches every section, empties the map and also clears the app-wide record
     * subscriptions.
     */
    public void unsubscribeAllSections() {
        for (Object value : sections.values()) {
            FlagsController section = (FlagsController) value;
            section.markDestroyed(true);
            removeChild(section);
        }
        sections.clear();
        AppController.getInstance().clearRecordSubscriptions();
    }

    public final void pauseJaltaVio() {
        if (jaltaVioModel != null) {
            if (jaltaVioModel.isAttached()) {
                jaltaVioModel.unsubscribe();
            }
        }
    }

    public final void clearRestApiSections() {
        // Works on a copy; new ArrayList reads the synchronized view through toArray, so the loop
        // runs without holding the map's lock.
        List restApiSections2 = new ArrayList(restApiSections.values());
        for (Object restApiSection : restApiSections2) {
            RestWebAppSectionSubscription section = (RestWebAppSectionSubscription) restApiSection;
            section.unsubscribe();
            removeChild(section);
        }
        restApiSections.clear();
    }

    /**
     * Updates the quantity of the performance details subscription from the record position.
     */
    public void updatePerformanceQty(Record record) {
        if (performanceDetails == null) {
            logger().warning(".updateQtyForPerformanceDetails can't update qty. Performance details subscription is null");
            return;
        }
        String positionVal = record.position();
        // Defaults to 1 when the position is not a valid number or when parseInt rejects it, for
        // example a value like "2.5".
        int quantity = 1;
        if (PortfolioUtils.isValidNumber(positionVal)) {
            try {
                quantity = Integer.parseInt(positionVal);

            } catch (NumberFormatException e) {
                logger().err(".subscribeForPerformanceDetailsIfNeeded can't parse position to int. Position: " + positionVal);
            }
        }
        performanceDetails.setQuantity(quantity);
    }
}
