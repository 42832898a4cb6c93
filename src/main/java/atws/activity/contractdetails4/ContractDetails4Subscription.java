/*
 * Gathers the data-request needs of a contract-details screen. It merges market-data flags and,
 * when partitions are allowed, partition flags from every tab and from the bottom-sheet and
 * top-panel sections into one flags source attached to the record. It also keeps a child orders
 * subscription running in step with the screen and turns local broadcasts about closed editors and
 * reordered buy/sell buttons into flags or a direct panel refresh. It fetches an overnight link
 * and publishes whether one exists as LiveData. The constructor registers the receiver and builds
 * the tabs, start and stop attach and detach the flags source, and onUnsubscribe unregisters the
 * receiver before stopping.
 */
package atws.activity.contractdetails4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.SubscriptionRegistry;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.TwsApp;
import atws.impact.contractdetails3.sections.ContractDetailsOrderSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.util.OrderViewUtil;

import l8.StringUtils;

import control.ActivationGuard;
import control.AppController;
import control.LinksCache;
import control.MktDataFlagsProvider;
import control.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import portfolio.PartitionFlags;

import app.contractdetails.section.ContractDetailsSectionSubscription;

public class ContractDetails4Subscription extends ContractDetailsSectionSubscription implements OrderButtonsRefreshable {
    /**
     * Starts FALSE and is written only on the UI thread from the links callback.
     */
    public final MutableLiveData hasOvernightLink = new MutableLiveData<>(Boolean.FALSE);
    /**
     * Holds the first link received; a later empty or missing response does not reset it to null.
     */
    public AccountManagementLink overnightLink = null;
    /**
     * These three fields remember the last values seen by updateFromRecord, so it can report
     * whether anything relevant changed.
     */
    public String lastRecordKey;
    public boolean lastFlagValue;
    public Set lastMapKeys;
    /**
     * Filled by rebuildTabs. The pager adapter copies this list, so a rebuild after the adapter
     * exists does not reach it.
     */
    public final List tabDescriptors = new ArrayList();
    public final BondFlagsList mktDataFlags = new BondFlagsList();
    public PartitionFlags partitionFlags = new PartitionFlags();
    /**
     * Reads the fields at call time, so rebuildTabs can clear and refill them in place without
     * replacing the source registered on the record.
     */
    public final ActivationGuard flagsSource = new ActivationGuard() {
        @Override
        public PartitionFlags partFlags() {
            return partitionFlags;
        }

        @Override
        public BondFlagsList mktFlags() {
            return mktDataFlags;
        }
    };

    /**
     * These three flags are set only by the broadcast receiver and are never cleared in this
     * class.
     */
    public final AtomicBoolean tabsEditorClosed = new AtomicBoolean(false);
    public final AtomicBoolean sectionsEditorClosed = new AtomicBoolean(false);
    public final AtomicBoolean buysellOrderChanged = new AtomicBoolean(false);
    /** The contract's orders: the ORDERS section's subscription, whose list the chart shows as trader lines. */
    public final ContractDetailsOrderSubscription ordersSubscription;
    public final BroadcastReceiver editorsReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (StringUtils.areEqual("TABS_EDITOR_CLOSED", action)) {
                tabsEditorClosed.set(true);
            } else if (StringUtils.areEqual("SECTIONS_EDITOR_CLOSED", action)) {
                sectionsEditorClosed.set(true);
            } else if (StringUtils.areEqual("BUYSELL_BUTTONS_ORDER_CHANGES", action)) {
                // When the current fragment is a ContractDetailsFragment4, the panel is refreshed
                // at once; otherwise the change is recorded in buysellOrderChanged for later.
                final BaseFragment2 frag = fragment();
                if (frag instanceof ContractDetailsFragment4) {
                    ((ContractDetailsFragment4) frag).refreshButtonsPanel();
                } else {
                    buysellOrderChanged.set(true);
                }
            }
        }
    };

    public ContractDetails4Subscription(final BaseSubscription.SubscriptionKey key, final ContractDetails4SectionFragLogic fragmentLogic,
            final ContractDetailsData data) {
        super(key, fragmentLogic, data, ContractDetails4SectionDescriptor.MAIN_CONTAINER);
        // The orders subscription's key is derived from this subscription's key together with the
        // orders class name.
        ordersSubscription = new ContractDetailsOrderSubscription(new BaseSubscription.SubscriptionKey(ContractDetailsOrderSubscription.class.getName(), key), data.record(), data);
        final SubscriptionRegistry registry = fragmentLogic.subscriptionManager();
        // With no registry, the orders subscription is still created and subscribed on start, but
        // it is not registered under the ORDERS section.
        if (registry != null) {
            registry.registerSubscription(ordersSubscription, ContractDetails4SectionDescriptor.ORDERS.ordinal());
        }
        final LocalBroadcastManager lb = LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext());
        final IntentFilter intentFilter = new IntentFilter("TABS_EDITOR_CLOSED");
        intentFilter.addAction("SECTIONS_EDITOR_CLOSED");
        intentFilter.addAction("BUYSELL_BUTTONS_ORDER_CHANGES");
        // Registered on the application-wide local broadcast manager, so onUnsubscribe must
        // unregister it to stop callbacks after teardown.
        lb.registerReceiver(editorsReceiver, intentFilter);
        // Builds tabDescriptors during construction, so the tabs exist before a pager adapter
        // reads them.
        rebuildTabs();
        final CostReportListener sub = new CostReportListener() {
            public final void applyLinks(final Map map) {
                final List links = (List) map.get(ConstantsHolder.OVERNIGHT_LEARN_MORE.key());
                // A null or empty list leaves any earlier link in place; only the first entry is
                // used.
                if (links != null && !links.isEmpty()) {
                    overnightLink = (AccountManagementLink) links.get(0);
                }
                hasOvernightLink.setValue(overnightLink != null);
            }

            @Override // links.CostReportListener
            public void onLinks(final Map map) {
                // The callback may arrive off the main thread, and MutableLiveData.setValue must
                // run on the main thread.
                BaseTwsPlatform.runOnUiThread(() -> {
                    applyLinks(map);
                });
            }

            @Override // links.CostReportListener
            public void onError(final String message) {
                // Errors are only logged; hasOvernightLink keeps its previous value.
                logger().err("Failed to get link for overnight learn more. Reason: " + message);
            }
        };
        LinksCache.getInstance().requestLinks(ConstantsHolder.OVERNIGHT_LEARN_MORE, sub);
    }

    @Override
    public void onStartExtra() {
        final Record record = getCdData().record();
        // The record is re-requested only when adding the flags source returns true.
        if (record.addFlagsSource(flagsSource, true)) {
            AppController.getInstance().requestRecord(record);
        }
        // The orders subscription follows this subscription's start and stop.
        ordersSubscription.subscribe();
    }

    @Override
    public void onStopExtra() {
        final Record record = getCdData().record();
        if (record.removeFlagsSource(flagsSource, true)) {
            AppController.getInstance().requestRecord(record);
        }
        ordersSubscription.unsubscribe();
    }

    @Override
    public void refreshOrderButtons() {
        // Does nothing until the overnight link has arrived.
        if (overnightLink != null) {
            BaseClient.getInstance().connectUser(overnightLink.url(), false);
        }
    }

    public void observeHasOvernightLink(final LifecycleOwner owner, final Observer observer) {
        hasOvernightLink.observe(owner, observer);
    }

    public AtomicBoolean getBuysellOrderChanged() {
        return buysellOrderChanged;
    }

    /**
     * Merges one section descriptor's flags. Partition flags are added only when partitions are
     * enabled, matching how tab flags are handled.
     */
    public final void applyDescriptorFlags(final ContractDetailsData data, final boolean partitionEnabled,
            final ContractDetails4SectionDescriptor descriptor) {
        mktDataFlags.addAll(descriptor.sectionMktDataFlags(data));
        if (partitionEnabled) {
            partitionFlags.add(descriptor.sectionPartitionFlags(data));
        }
    }

    /**
     * Recomputes tabs and flags. It temporarily adds a provider of base flags while flagsSource is
     * detached, snapshots the old market flags and partition filter, clears and refills everything
     * from the defaults, tabs and sections, then reattaches flagsSource. It requests the record
     * only if that reattach returns true and something changed, and finally releases the temporary
     * provider. For example, if adding the provider returns false and both the flags and the
     * filter compare equal, no request is sent.
     */
    public void rebuildTabs() {
        final boolean changed;
        final MktDataFlagsProvider mktDataFlagsSupplier = ContractDetails4Subscription::newDefaultMktDataFlags;
        final ContractDetailsData data = getCdData();
        final Record record = data.record();
        final boolean hadFlags = record.addFlagsSource(mktDataFlagsSupplier, true);
        // A copy is required because flagsSource returns this same list, which is cleared a few
        // lines below.
        final BondFlagsList oldMktDataFlags = new BondFlagsList(flagsSource.mktFlags());
        final String oldPartSectionFilter = flagsSource.partFlags().filter();
        record.removeFlagsSource(flagsSource, true);
        // Cleared in place rather than replaced, because flagsSource hands out these same objects.
        partitionFlags.clear();
        mktDataFlags.clear();
        tabDescriptors.clear();
        mktDataFlags.addAll(getMktDataFlags());
        final boolean partitionEnabled = AppController.getInstance().getAuthStateInstance().partitionsAllowed();
        for (ContractDetails4TabDescriptor tab : ContractDetails4TabDescriptor.getTabs(getCdData())) {
            mktDataFlags.addAll(tab.mktDataFlags(data));
            if (partitionEnabled) {
                partitionFlags.add(tab.partitionFlags(data));
            }
            tabDescriptors.add(tab);
        }
        Stream.concat(ContractDetails4SectionDescriptor.getBottomSheetSections(), ContractDetails4SectionDescriptor.getTopPanelSections())
                .forEach(section -> applyDescriptorFlags(data, partitionEnabled, section));
        final String newPartSectionFilter = flagsSource.partFlags().filter();
        final boolean flagsDiffer = RequestConstants.differ(oldMktDataFlags, flagsSource.mktFlags());
        // True if adding the temporary provider returned true, if the market flags differ, or if
        // the partition filter text differs.
        changed = hadFlags || flagsDiffer || !StringUtils.areEqual(oldPartSectionFilter, newPartSectionFilter);
        if (record.addFlagsSource(flagsSource, true) && changed) {
            AppController.getInstance().requestRecord(record);
        }
        // Removes the temporary base-flags provider once flagsSource is attached again.
        record.releaseFlagsSource(mktDataFlagsSupplier);
    }

    /**
     * Returns a new list of base flags on each call, so callers can change it without affecting
     * others.
     */
    public static BondFlagsList newDefaultMktDataFlags() {
        return new BondFlagsList(RequestConstants.BASE_FLAGS);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getTabDescriptors() {
        return tabDescriptors;
    }

    @Override
    public void onUnsubscribe() {
        // The receiver is unregistered before stopping, so no broadcast can act on this
        // subscription during or after teardown.
        LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext()).unregisterReceiver(editorsReceiver);
        onStopExtra();
        super.onUnsubscribe();
    }

    @Override // app.contractdetails.section.ContractDetailsSectionSubscription
    public PartitionFlags createPartFlags() {
        return new PartitionFlags();
    }

    public AtomicBoolean getTabsEditorClosed() {
        return tabsEditorClosed;
    }

    public AtomicBoolean getSectionsEditorClosed() {
        return sectionsEditorClosed;
    }

    /**
     * Returns true when the record key differs from the last one seen, when the matching-symbol
     * check flips, or when the set of field keys differs from the last. The first call returns
     * true unless the key is null. For example, with the same key, the same check result and the
     * same field keys, it returns false. When the field map is null, the key-set check is skipped.
     */
    public boolean updateFromRecord(final Record rec) {
        final boolean flagsChanged;
        final String currentRecKey = rec.key();
        if (StringUtils.notEquals(lastRecordKey, currentRecKey)) {
            lastRecordKey = currentRecKey;
            flagsChanged = true;
        } else {
            flagsChanged = false;
        }
        final boolean currentFlagValue = OrderViewUtil.hasMatchingSymbol(rec);
        final boolean flagsChanged2;
        if (currentFlagValue != lastFlagValue) {
            lastFlagValue = currentFlagValue;
            flagsChanged2 = true;
        } else {
            flagsChanged2 = flagsChanged;
        }
        final Map evMap = rec.fields();
        if (evMap != null) {
            final Set currentMapKeys = evMap.keySet();
            if (!currentMapKeys.equals(lastMapKeys)) {
                lastMapKeys = currentMapKeys;
                // Returns early, but lastRecordKey and lastFlagValue have already been updated
                // above, so no change is lost.
                return true;
            }
        }
        return flagsChanged2;
    }

    @Override // app.contractdetails.section.ContractDetailsSectionSubscription
    public String loggerName() {
        return "ContractDetailsFragment4Subscription";
    }
}
