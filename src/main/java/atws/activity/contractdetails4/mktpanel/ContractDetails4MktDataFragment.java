/*
 * Shows the market-data panel of a contract details screen: a horizontal grid of the contract's
 * own fields and, behind a second tab, a panel for its underlying contract with a price header and
 * its own grid. MktDataSubscription owns the requests. Its main request feeds updateFromRecordUi,
 * which refreshes the grid, shows the tab strip only when an underlying exists, and builds
 * UnderlyingPanel on first need. Building that panel asks the subscription to start a second
 * request for the underlying record, whose updates come back through updateUnderLyingUi into
 * UnderlyingPanel and UnderlyingPricePanel. The chosen tab is kept in the saved instance state and
 * in user persistent settings, and the settings value is applied again on every record update that
 * has an underlying.
 */
package atws.activity.contractdetails4.mktpanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.ContractDetails4BaseFragment;
import atws.activity.contractdetails4.ContractDetails4TabFragment2;
import atws.activity.contractdetails4.MktDataRequest;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.PricePanel;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableLayouts;
import atws.shared.util.ActivityResults;
import atws.shared.util.BaseUIUtil;

import column.WebAppColumnsDescriptorWrapper;

import com.google.android.material.tabs.TabLayout;

import atws.shared.sectype.ContractDetails;
import contract.ContractUtils;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;
import control.RecordUiCallback;

import java.util.List;
import java.util.Objects;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import atws.shared.ui.table.ItemSpacingDecoration;
import mktgrid.MktDataAdapter;

import atws.shared.dialogs.NavigationHolder;

import org.json.JSONException;

import app.contract.select.ContractSelectedParcelable;

import portfolio.PartitionFlags;

import quote.QuoteItem;

import resources.StringResources;

import l8.StringUtils;

import app.contractdetails.section.ContractDetailsSectionSubscription;

import utils.Logger2;

/**
 * View fields are assigned in onViewCreatedGuarded and set to null in onDestroyViewGuarded, so
 * code reached from record callbacks checks the nullable ones before use.
 */
public class ContractDetails4MktDataFragment extends ContractDetails4BaseFragment<ContractDetails4MktDataFragment.MktDataSubscription> {

    /**
     * Tab 0 stands for the contract itself and tab 1 for its underlying; position 1 is the only
     * one treated as the underlying tab.
     */
    private TabLayout m_underLyingTabLayout;

    /**
     * The grid adapter's expander callback reads this field at click time, so a listener
     * registered after the adapter is built still takes effect, and while it is null the click
     * does nothing.
     */
    private Runnable m_expanderClickListener;
    private MktDataAdapter m_mktDataAdapter;
    private RecyclerView m_mktGridRecyclerView;

    /**
     * Created only when a record with an underlying conid arrives. It is null before that and
     * after the view is destroyed, which is why every use checks it.
     */
    private UnderlyingPanel m_mainContractController;
    private View m_underLyingContainer;

    /**
     * Written in onSaveInstanceGuarded and read back in onViewCreatedGuarded to restore the
     * selected tab index.
     */
    private static final String BUNDLE_UNDER_LYING_TAB_SELECTED_POSITION = "BUNDLE_UNDER_LYING_TAB_SELECTED_POSITION";


    // ********************************** MktDataSubscription ********************************** //


    public static class MktDataSubscription extends ContractDetailsSectionSubscription {

        /**
         * Request for the underlying contract's record, created once by subscribeUnderlying and
         * separate from the main request built by createDataSubscriber; every lifecycle hook skips
         * it while it is null.
         */
        public MktDataRequest mktDataLogic;

        public MktDataSubscription(BaseSubscription.SubscriptionKey subscriptionKey, ContractDetails4SectionFragLogic plugin, ContractDetailsData contractData, ContractDetails4SectionDescriptor section) {
            super(subscriptionKey, plugin, contractData, section);
        }

        @Override
        public String loggerName() {
            return "ContractDetails4MktDataFragmentSubscription";
        }

        /**
         * The bondFlags and partitionFlags arguments are not used. The provider asks the section
         * descriptor on each call, so the flags follow the current contract details data.
         */
        @Override
        public MktDataRequest createDataSubscriber(Record record, BondFlagsList bondFlags, PartitionFlags partitionFlags) {
            return new MktDataRequest(record, new MktDataRequest.FlagsProvider() {
                @Override
                public PartitionFlags partitionFlags() {
                    return getSectionDescriptor().sectionPartitionFlags(getCdData());
                }

                @Override
                public BondFlagsList mktDataFlags() {
                    return getSectionDescriptor().sectionMktDataFlags(getCdData());
                }
            });
        }

        /**
         * Once the underlying request exists it is subscribed here and unsubscribed in
         * onStopExtra, pairing it with the section's own start and stop.
         */
        @Override
        public void onStartExtra() {
            if (mktDataLogic != null) {
                mktDataLogic.subscribe();
            }
        }

        @Override
        public void onStopExtra() {
            if (mktDataLogic != null) {
                mktDataLogic.unsubscribe();
            }
        }

        /**
         * Rebinding on attach lets the underlying request draw into the fragment instance that is
         * now attached.
         */
        @Override
        public void onFragmentAttached(BaseFragment2 f) {
            super.onFragmentAttached(f);
            if (mktDataLogic != null) {
                mktDataLogic.bind((ContractDetails4TabFragment2) f);
            }
        }

        @Override
        public void onStart() {
            // The underlying request is bound to the current fragment before the base start
            // handling runs.
            if (mktDataLogic != null) {
                // When no fragment is bound yet, only the base start handling runs.
                final ContractDetails4TabFragment2 frag = getDataSubscriber().fragment();
                if (frag != null) {
                    mktDataLogic.bind(frag);
                }
            }
            super.onStart();

        }

        /**
         * Creates the underlying request at most once. Later calls do nothing while mktDataLogic
         * is set, and a parent without an underlying conid leaves it null. The overrides send
         * updates to the underlying panel instead of the main record UI.
         */
        public void subscribeUnderlying(Record parentRecord) {
            final String underLyingConid = getUnderlyingConid(parentRecord);
            if (mktDataLogic == null && StringUtils.isNotEmpty(underLyingConid)) {
                Record underLyingRec = AppController.getInstance().getRecord(underLyingConid);
                final BondFlagsList flags = buildMktDataFlags();
                mktDataLogic = new MktDataRequest(underLyingRec, flags) {
                    @Override
                    public void updateFragmentUi(ContractDetails4TabFragment2 fragment, Record record, RecordUiCallback callback) {
                        updateUnderLyingUi((ContractDetails4MktDataFragment) fragment, record);
                    }

                    @Override
                    public void subscribe() {
                        Record rec = record();
                        // When addListener returns false, the record is not requested from the
                        // controller.
                        if (!rec.addListener(this, true)) {
                            return;
                        }
                        AppController.getInstance().requestRecord(rec);
                    }
                };

                // Binding before subscribing lets the first update find a fragment to draw into.
                final ContractDetails4TabFragment2 frag = getDataSubscriber().fragment();
                if (frag != null) {
                    mktDataLogic.bind(frag);
                }
                mktDataLogic.subscribe();
            }
        }


        /**
         * A fixed set of fields for the underlying price header, plus any extra fields the
         * underlying grid layout asks for. The layout is keyed by the main contract's security
         * type code; when none exists, only the fixed set is requested.
         */
        public final BondFlagsList buildMktDataFlags() {
            final BondFlagsList flags = new BondFlagsList(
                    RequestConstants.LAST_PRICE,
                    RequestConstants.CHANGE,
                    RequestConstants.CHANGE_PERCENT,
                    RequestConstants.CLOSE_PRICE,
                    RequestConstants.BID_PRICE,
                    RequestConstants.BID_SIZE,
                    RequestConstants.ASK_PRICE,
                    RequestConstants.ASK_SIZE,
                    RequestConstants.BID_EXCHANGE,
                    RequestConstants.ASK_EXCHANGE,
                    RequestConstants.SYMBOL,
                    RequestConstants.COMPANY_NAME,
                    RequestConstants.PRICE_RULE,
                    RequestConstants.SEC_TYPE);
            RowRenderer renderer = TableLayouts.underlyingMktDataLayout(getCdData().secType().getCode());
            if (renderer != null) {
                flags.addAll(renderer.mktDataFlags());
            }
            return flags;
        }
    }


    @Override
    public MktDataSubscription createSubscriptionImpl(BaseSubscription.SubscriptionKey key, ContractDetails4SectionFragLogic plugin, ContractDetailsData section, Object... args) {
        // Each subscription gets the plugin's section descriptor, which the flags provider in
        // createDataSubscriber queries later.
        return new MktDataSubscription(key, plugin, section, plugin.sectionDescriptor());
    }


    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_4_mkt_data_panel, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        m_underLyingTabLayout = view.findViewById(R.id.under_lying_tab_layout);
        SecurityType secType = fragmentLogic().contractDetailsData().secType();

        // BAG contracts title tab 0 with the spreads string; every other type uses its display
        // name. The layout must define tab 0.
        String titleBaseConid = secType == SecurityType.BAG ? StringResources.getString(R.string.SPREADS) : secType.resolveDisplayName();
        m_underLyingTabLayout.getTabAt(0).setText(titleBaseConid);

        // Only security types that support the market-data grid get an adapter. For the others the
        // recycler view has no adapter and initMktDataPanelDataSet does nothing.
        if (WebAppColumnsDescriptorWrapper.supportsMktDataGrid(secType)) {
            m_mktDataAdapter = new MktDataAdapter(requireActivity(), fragmentLogic().record(), () -> {
                if (m_expanderClickListener != null) {
                    m_expanderClickListener.run();
                }
            });
        }

        m_mktGridRecyclerView = (RecyclerView) view.findViewById(R.id.market_data_list);
        // In a horizontal grid the span count is the number of rows. It starts at 4 and is changed
        // by initMktDataPanelDataSet from the column count.
        GridLayoutManager layoutManager = new GridLayoutManager(m_mktGridRecyclerView.getContext(), 4);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (m_mktDataAdapter != null) {
                    // items of the Integer.MAX_VALUE view type take all spans
                    return m_mktDataAdapter.getItemViewType(position) == Integer.MAX_VALUE ? layoutManager.getSpanCount() : 1;
                }
                return -1;
            }
        });
        m_mktGridRecyclerView.setLayoutManager(layoutManager);
        if (m_mktDataAdapter != null) {
            m_mktGridRecyclerView.setAdapter(m_mktDataAdapter);
        }
        m_mktGridRecyclerView.addItemDecoration(new ItemSpacingDecoration(m_mktGridRecyclerView.getContext()));
        // Must run after the layout manager is installed, because it casts and resets that
        // manager's span count.
        initMktDataPanelDataSet();
        m_underLyingContainer = view.findViewById(R.id.under_lying_container);

        // Selecting tab 1 hides the grid and shows the underlying container, and any other tab
        // does the reverse. The choice is also stored in persistent settings, which
        // initUnderLyingPanelIfNeeded reads back. When settings are null, nothing is stored.
        m_underLyingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final boolean isUnderLyingSelected = tab.getPosition() == 1;
                BaseUIUtil.setVisible(getMktGridRecyclerView(ContractDetails4MktDataFragment.this), !isUnderLyingSelected);
                BaseUIUtil.setVisible(getUnderLyingContainer(ContractDetails4MktDataFragment.this), isUnderLyingSelected);

                PersistentSettings3 settings = UserPersistentStorage.getInstance();
                if (settings != null) {
                    settings.setUnderlyingTabSelected(isUnderLyingSelected);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Restored after the listener is attached, so the restored tab also sets view visibility
        // and settings. A missing key reads as 0, and the next record update may still switch tabs
        // from the stored setting.
        if (savedInstanceState != null) {
            int selectedTabPosition = savedInstanceState.getInt(BUNDLE_UNDER_LYING_TAB_SELECTED_POSITION);
            TabLayout.Tab tab = m_underLyingTabLayout.getTabAt(selectedTabPosition);
            m_underLyingTabLayout.selectTab(tab);
        }
    }

    @Override
    public void onDestroyViewGuarded() {
        // Detaching the adapter and dropping the view references releases the old views. A new
        // UnderlyingPanel is built against the new container on the next update. The
        // subscription's underlying request stays in place, since subscribeUnderlying creates it
        // only once.
        if (m_mktGridRecyclerView != null) {
            m_mktGridRecyclerView.setAdapter(null);
            m_mktGridRecyclerView = null;
        }
        m_mktDataAdapter = null;
        m_mainContractController = null;
        m_underLyingTabLayout = null;
        m_underLyingContainer = null;
        super.onDestroyViewGuarded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // With no view there is nothing to save, and a later restore falls back to tab 0.
        if (m_underLyingTabLayout != null) {
            outState.putInt(BUNDLE_UNDER_LYING_TAB_SELECTED_POSITION, m_underLyingTabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        super.onActivityResultGuarded(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. After the columns are edited, the grid renderer and the
        // underlying layout are rebuilt, and a resubscribe requests any newly needed fields.
        if (requestCode == ActivityResults.MKT_DATA_COLUMNS_REQUEST && resultCode == -1) {
            initMktDataPanelDataSet();
            if (m_mainContractController != null) {
                m_mainContractController.refreshLayout();
            }
            getSubscription().resubscribe();
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetails4MktDataFragment";
    }

    /**
     * SECONDARY_UNDERLYING records use the secondary underlying conid, all others the plain one.
     * The result may be empty, so callers check it with isNotEmpty.
     */
    public static String getUnderlyingConid(Record parentRecord) {
        return parentRecord.securityType() == SecurityType.SECONDARY_UNDERLYING ? parentRecord.secondaryUnderlyingConid() : parentRecord.underlyingConid();
    }

    public static RecyclerView getMktGridRecyclerView(ContractDetails4MktDataFragment fr) {
        return fr.m_mktGridRecyclerView;
    }

    public static View getUnderLyingContainer(ContractDetails4MktDataFragment fr) {
        return fr.m_underLyingContainer;
    }

    public static MktDataAdapter getMktDataAdapter(ContractDetails4MktDataFragment fragment) {
        return fragment.m_mktDataAdapter;
    }

    /**
     * Entry point the underlying request uses to push record updates. They reach the panel only
     * while it exists.
     */
    public static void updateUnderLyingUi(ContractDetails4MktDataFragment fragment, Record record) {
        fragment.updateUnderLyingUiFromRecord(record);
    }

    private void updateUnderLyingUiFromRecord(Record record) {
        if (m_mainContractController != null) {
            m_mainContractController.update(record);
        }
    }

    /**
     * Runs on every main record update and does nothing without an underlying conid. The first
     * call builds the panel and starts the underlying request. Each call then sets the tab: when
     * the switch is shown, it selects the tab stored in settings (1 if the underlying tab was last
     * chosen); otherwise it forces tab 0. For example, a stored underlying choice with tab 0
     * current gives expectedTabPosition 1, and selecting it fires the listener, which hides the
     * grid.
     */
    private void initUnderLyingPanelIfNeeded(final Record record) {
        final String underLyingConId = getUnderlyingConid(record);

        if (StringUtils.isNotEmpty(underLyingConId)) {
            if (m_mainContractController == null) {
                m_mainContractController = new UnderlyingPanel(m_underLyingContainer, getOrCreateSubscription());
                getOrCreateSubscription().subscribeUnderlying(record);
            }

            if (showUnderlyingSwitch(record)) {
                final PersistentSettings3 settings = UserPersistentStorage.getInstance();
                if (settings != null) {
                    final int expectedTabPosition = settings.isUnderlyingTabSelected() ? 1 : 0;
                    // Selecting only when the tab differs avoids firing the listener and rewriting
                    // settings on every update.
                    if (expectedTabPosition != m_underLyingTabLayout.getSelectedTabPosition()) {
                        TabLayout.Tab tab = m_underLyingTabLayout.getTabAt(expectedTabPosition);
                        m_underLyingTabLayout.selectTab(tab);
                    }
                }
            } else {
                TabLayout.Tab tab = m_underLyingTabLayout.getTabAt(0);
                m_underLyingTabLayout.selectTab(tab);
            }
            m_mainContractController.initIfNeeded(record);
        }
    }

    /**
     * The switch is hidden when there is no underlying conid or the security type is
     * NO_UNDERLYING_SWITCH.
     */
    private boolean showUnderlyingSwitch(Record record) {
        return StringUtils.isNotEmpty(getUnderlyingConid(record)) && record.securityType() != SecurityType.NO_UNDERLYING_SWITCH;
    }

    private void initMktDataPanelDataSet() {
        SecurityType secType = fragmentLogic().contractDetailsData().secType();

        if (m_mktDataAdapter != null) {
            RowRenderer renderer = TableLayouts.mktDataLayout(secType.getCode());
            List gridHeaderColumns = renderer.columns();

            m_mktDataAdapter.setRowRenderer(renderer);
            // Row count is the column count divided by four, rounded up. For example, 10 columns
            // give 10 / 4 = 2, plus 1 for the remainder of 2, so 3 rows; 16 columns give 4 rows.
            // Zero columns, or more than 16, keep 4 rows.
            if (gridHeaderColumns.size() == 0 || gridHeaderColumns.size() > 16) {
                ((GridLayoutManager) m_mktGridRecyclerView.getLayoutManager()).setSpanCount(4);
            } else {
                // one row per four items
                int spanCount = gridHeaderColumns.size() / 4 + (gridHeaderColumns.size() % 4 == 0 ? 0 : 1);
                ((GridLayoutManager) m_mktGridRecyclerView.getLayoutManager()).setSpanCount(spanCount);
            }
        }
    }

    @Override
    public void updateFromRecordUi(Record record, RecordUiCallback callback) {
        if (m_mktDataAdapter != null) {
            m_mktDataAdapter.refresh();
        }
        BaseUIUtil.setVisible(m_underLyingTabLayout, showUnderlyingSwitch(record));
        initUnderLyingPanelIfNeeded(record);
    }

    public void registerListenerForExpanderClick(Runnable listener) {
        m_expanderClickListener = listener;
    }


    // ********************************** UnderlyingPanel ********************************** //


    public class UnderlyingPanel {
        /**
         * Built by initIfNeeded for the underlying record. It stays null until then, and the span
         * lookup below allows for that.
         */
        public MktDataAdapter mktDataAdapter;
        public final UnderlyingPricePanel pricePanel;
        public final RecyclerView recyclerView;
        public final ContractDetailsSectionSubscription subscription;

        /**
         * The underlying grid starts with 2 rows, which refreshLayout may reduce to 1. Clicking
         * the sub price panel goes through onContractClicked.
         */
        public UnderlyingPanel(View underLyingContainer, ContractDetailsSectionSubscription sub) {
            pricePanel = new UnderlyingPricePanel(underLyingContainer);
            recyclerView = (RecyclerView) underLyingContainer.findViewById(R.id.under_lying_mkt_data_list);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(recyclerView.getContext()));

            GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mktDataAdapter != null) {
                        return mktDataAdapter.getItemViewType(position) == Integer.MAX_VALUE ? layoutManager.getSpanCount() : 1;
                    }
                    return -1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            subscription = sub;
            final View.OnClickListener contractDescrClickHandler = view -> onContractClicked(sub, underLyingContainer, view);

            underLyingContainer.findViewById(R.id.under_lying_contract_sub_price_panel).setOnClickListener(contractDescrClickHandler);
        }

        /**
         * Returns without change when no underlying layout exists for the contract's security
         * type, or when the fragment's own grid adapter is null. Otherwise up to 4 columns fit in
         * one row and more take two; for example, 6 columns give 2 rows.
         */
        public void refreshLayout() {
            RowRenderer renderer = TableLayouts.underlyingMktDataLayout(subscription.getCdData().secType().getCode());
            if (renderer == null || getMktDataAdapter(ContractDetails4MktDataFragment.this) == null) {
                return;
            }

            mktDataAdapter.setRowRenderer(renderer);
            recyclerView.setAdapter(mktDataAdapter);

            if (renderer.columns().size() <= 4) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(1);
            } else {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(2);
            }
        }


        /**
         * Builds the adapter at most once and passes doNothing, so expander clicks in the
         * underlying grid have no effect. refreshLayout then attaches the adapter to the recycler
         * view.
         */
        public void initIfNeeded(final Record parentRecord) {
            String underLyingConId = getUnderlyingConid(parentRecord);
            if (StringUtils.isNotEmpty(underLyingConId) && mktDataAdapter == null) {
                final Record underLyingRec = AppController.getInstance().getRecord(underLyingConId);
                mktDataAdapter = new MktDataAdapter(requireActivity(),
                        underLyingRec,
                        UnderlyingPanel::doNothing);
                refreshLayout();
            }
        }

        public void update(final Record record) {
            // The adapter is refreshed first, then the header is filled from the underlying
            // record.
            if (mktDataAdapter != null) {
                mktDataAdapter.refresh();
            }
            pricePanel.updateFromRecord(record);
        }

        public static void doNothing() {
        }

        /**
         * The conid comes from the subscription's contract record, not from the clicked view. The
         * opening action goes to confirmAndRun with the underlying's symbol description and
         * security type code, so the subscription decides when it runs.
         */
        public final void onContractClicked(ContractDetailsSectionSubscription subscription, View parent, View clickedView) {
            final String underLyingConid = getUnderlyingConid(this.subscription.getCdData().record());
            if (StringUtils.isNotEmpty(underLyingConid)) {
                final Record underlyingRecord = AppController.getInstance().getRecord(underLyingConid);
                subscription.confirmAndRun(underlyingRecord.getSymbolDescription(), underlyingRecord.getSecTypeCode(), () -> openUnderlyingDetails(underlyingRecord, parent), false);
            } else {
                Logger2.warning("Underlying conId is null, underlying contract cannot be opened.");
            }
        }

        /**
         * The quote item always gets the conid-exchange and security type code. Description and
         * currency are added only when contract details are loaded. The web navigation's contract
         * details activity is started with that item as a parcelable extra.
         */
        public static void openUnderlyingDetails(Record record, View clickedView) {
            final QuoteItem quoteItem = new QuoteItem(record.conidExchange());
            final ContractDetails cd = record.contractDetails();

            if (cd != null) {
                quoteItem.setDescription(record.description());
                quoteItem.setCurrency(cd.getCurrency());
            }
            quoteItem.setSecTypeCode(record.getSecTypeCode());

            final Context context = clickedView.getContext();
            final Intent intent = new Intent(context, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
            intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(quoteItem));
            context.startActivity(intent);
        }
    }


    // ********************************** UnderlyingPricePanel ********************************** //


    public class UnderlyingPricePanel extends PricePanel {
        public final TextView lastPriceView;
        public final TextView changeView;
        public final TextView changePercentView;

        public final TextView bidPriceView;
        public final TextView bidVolumeView;
        public final TextView bidXView;
        public final TextView askPriceView;
        public final TextView askVolumeView;
        public final TextView askXView;
        /**
         * Groups the bid and ask values, both X views and both labels so they are shown or hidden
         * together.
         */
        public final View[] priceViews;

        public final TextView symbolView;

        public UnderlyingPricePanel(View parent) {
            super(parent);
            lastPriceView = (TextView) parent.findViewById(R.id.under_lying_last_price);
            changeView = (TextView) parent.findViewById(R.id.under_lying_change);
            changePercentView = (TextView) parent.findViewById(R.id.under_lying_change_percent);

            bidPriceView = (TextView) parent.findViewById(R.id.bidPriceS);
            bidVolumeView = (TextView) parent.findViewById(R.id.bidVolumeS);
            bidXView = (TextView) parent.findViewById(R.id.bidXS);
            askPriceView = (TextView) parent.findViewById(R.id.askPriceS);
            askVolumeView = (TextView) parent.findViewById(R.id.askVolumeS);
            askXView = (TextView) parent.findViewById(R.id.askXS);

            priceViews = new View[]{bidPriceView, bidVolumeView, bidXView, askPriceView, askVolumeView, askXView,
                    parent.findViewById(R.id.askLabelS), parent.findViewById(R.id.bidLabelS)};

            symbolView = (TextView) parent.findViewById(R.id.under_lying_symbol);
        }

        /**
         * Each getter returns the single header view the base class fills for that price field.
         */
        @Override
        public List getLastPriceViews() {
            return viewList(lastPriceView);
        }

        @Override
        public List getChangeViews() {
            return viewList(changeView);
        }

        @Override
        public List getChangePercentViews() {
            return viewList(changePercentView);
        }

        @Override
        public void setLabelText(TextView view, CharSequence text) {
            // Empty or null text hides the view, so blank labels and values take no visible slot.
            super.setLabelText(view, text);
            BaseUIUtil.setVisible(view, StringUtils.isNotEmpty(text));
        }

        @Override
        public void setValueText(TextView view, CharSequence text) {
            super.setValueText(view, text);
            BaseUIUtil.setVisible(view, StringUtils.isNotEmpty(text));
        }

        @Override
        public void updateLastPrice(Record record, int imageResourceId) {
            // Shown when there is a last or a close price. Otherwise the base update is skipped
            // and the view is hidden with its old text; visibility changes only when it differs.
            if (record.getLastPrice() != null || record.closePrice() != null) {
                super.updateLastPrice(record, imageResourceId);
                if (lastPriceView.getVisibility() != View.VISIBLE) {
                    lastPriceView.setVisibility(View.VISIBLE);
                }
            } else if (lastPriceView.getVisibility() != View.GONE) {
                lastPriceView.setVisibility(View.GONE);
            }
        }

        @Override
        public void updateFromRecord(Record record, int imageResourceId) {
            // The base update runs first, then the bid/ask block and the symbol line.
            super.updateFromRecord(record, imageResourceId);
            updateBidAsk(record);
            updateSymbolText(record);
        }

        private void updateBidAsk(Record record) {
            // The whole bid/ask group is shown when either side has a price. Each X view stays
            // visible only if its side has a formatted price or a size; otherwise it is INVISIBLE,
            // so it keeps its space. For example, a bid with no ask leaves askXView invisible when
            // the ask price formats empty and there is no ask size.
            if (record.bidPrice() != null || record.askPrice() != null) {
                setPriceViewsVisibility(View.VISIBLE);
                {
                    final CharSequence bidPrice = BaseUIUtil.formatPrice(record.bidPrice(), record);
                    final String bidVolume = record.getBidSize();

                    bidPriceView.setText(bidPrice);
                    bidVolumeView.setText(bidVolume);
                    bidXView.setVisibility(StringUtils.isNotEmpty(bidPrice) || StringUtils.isNotEmpty(bidVolume) ? View.VISIBLE : View.INVISIBLE);
                }
                {
                    final CharSequence askPrice = BaseUIUtil.formatPrice(record.askPrice(), record);
                    final String askVolume = record.getAskSize();

                    askPriceView.setText(askPrice);
                    askVolumeView.setText(askVolume);
                    askXView.setVisibility(StringUtils.isNotEmpty(askPrice) || StringUtils.isNotEmpty(askVolume) ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                setPriceViewsVisibility(View.GONE);
            }
        }

        private void setPriceViewsVisibility(int visibility) {
            // bidPriceView stands for the whole group, because every view in priceViews is always
            // set here together; the loop is skipped when the state is unchanged.
            if (bidPriceView.getVisibility() != visibility) {
                for (View view : priceViews) {
                    view.setVisibility(visibility);
                }
            }
        }

        @Override
        public String getPanelName() {
            return "UnderLyingPricePanel";
        }

        /**
         * Whether to use the description is decided by the fragment's main record, not by r.
         * Otherwise the text is the formatted symbol, a space and the display name of r's security
         * type, and it is empty when there is no symbol.
         */
        public final void updateSymbolText(Record r) {
            String symbolText;
            if (fragmentLogic().record().showDescriptionAsSymbol()) {
                symbolText = r.description();
            } else {
                // Objects.toString with a null default turns a null formatted symbol into null
                // rather than the text "null".
                String baseSymbol = Objects.toString(BaseUIUtil.formatSymbol(ContractUtils.symbol(r), r.getSecTypeCode()), null);
                symbolText = StringUtils.isNotEmpty(baseSymbol) ? baseSymbol + " " + SecurityType.fromCode(r.getSecTypeCode()).resolveDisplayName() : StringUtils.nullToEmpty(baseSymbol);
            }

            symbolView.setText(symbolText);
        }
    }
}
