/*
 * Runs a contract-details screen for one contract record: it subscribes to market data, loads the
 * configured section fragments as children, and drives the top panel, an optional chart, the
 * trading buttons, the watchlist toggle and the bottom sheet from record updates. Updates come in
 * through two RecordListenable inner classes. Each asks for flags gathered from this class, every
 * section and the bottom sheet, then moves to the UI thread, where updateFromRecordUi sends the
 * record to every part. Most methods share the ContractDetailsData that is built lazily from the
 * fragment arguments. Call order matters: onCreateGuarded sets up data and subscription,
 * onCreateViewGuarded builds the holders, and onViewCreatedGuarded wires chart, buttons, sections,
 * listener and logo.
 */
package atws.impact.contractdetails3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsButtonsPanel;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ContractDetailsHost;
import atws.activity.contractdetails.ContractDetailsUtils;
import atws.activity.contractdetails.ContractDetailsUtils2;
import atws.activity.contractdetails.quoteinfopermission.QuoteInfoPermissionBarLogic;
import atws.activity.contractdetails2.ContractDetails2Subscription;
import atws.activity.quotes.QuotesSubscription;
import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.impact.contractdetails3.config.ContractDetails3SectionDescriptor;
import atws.impact.contractdetails3.sections.ContractDetails3OrdersFragment;
import atws.impact.contractdetails3.sections.ContractDetailsSection;
import atws.impact.options.ImpactOptionChainActivity;
import atws.shared.account.oe2.AccountSpinnerHolder;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.FeedbackAwareFragment;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.chart.BarGraphPainter;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.logos.CompanyLogoLoader;
import atws.shared.options.OptionsUtils;
import atws.shared.orders.swap.SwapBottomSheetDialogFragment;
import atws.shared.persistent.BasePersistentStore;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.ui.CheckableImageView;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.util.BaseUIUtil;

import bottomsheet.BottomSheetRowListener;
import bottomsheet.BottomSheetViewHolder;
import bottomsheet.ImpactButtonsCallbacks;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.AppType;
import control.ContractRecord;
import control.ControlState;
import control.Record;

import v3.ImpactContractDetailsSubscription;
import v3.ImpactTradingButtonsAdapter;
import v3.SectionContainer;

import jaltavio.rows.LiveOrderRow;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import navigation.IntentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;

import portfolio.PortfolioFieldList;
import portfolio.PortfolioPosition;
import portfolio.PortfolioUtils;

import quote.QuoteItem;

import recent.RecentItems;

import recordlisteners.RecordListenable;

import remotefileloader.RemoteFileLoader;

import resources.StringResources;

import app.bridge.ActiveSubscription;
import app.bridge.LoginClient;

import l8.StringUtils;

import chartdata.ChartPaintMetrics;
import timeseries.TimeSeriesKey;

import app.details.topPanel.TopPanelHolder;

import app.ui.ActivityUiHelper;

import utils.Logger2;
import utils.QuoteList;
import utils.ResponseCallback;

import app.userdata.WatchlistUtils;

public abstract class ContractDetailsFragment extends BaseFragment<ImpactContractDetailsSubscription> implements ActivityBase.ChartCallbacks, SectionContainer, ContractDetailsHost {

    /**
     * Built lazily from the fragment arguments by getOrCreateCdData. Reach it through that method,
     * except where code only needs to know whether it exists yet, as updateTitleIfNeeded does.
     */
    private ContractDetailsData m_cdData;
    /**
     * Stays null unless showIntegratedChart returned true when the view was created, and is
     * cleared again in onDestroyViewGuarded, so every chart call checks it first.
     */
    private ChartAdapter m_chartAdapter;
    private ViewGroup m_chartContainer;
    /**
     * Kept only while the one-shot layout listener is still registered, so onDestroyViewGuarded
     * can detach it if the first layout pass never happened.
     */
    private ViewTreeObserver.OnGlobalLayoutListener m_layoutListener;
    private TopPanelHolder m_topPanelHolder;
    /**
     * The top panel's left indicators, assigned by initToolbar only when the first quote page is
     * an editable watchlist. After a toggle, onAddToWatchlistInt repaints these same views.
     */
    private List<View> m_addToWatchlist;
    private BottomSheetViewHolder m_bottomSheetViewHolder;
    private View m_gfisLayout;
    private AccountSpinnerHolder m_accountSpinnerHolder;
    /**
     * Built once by initSections in MAIN then MAIN_TOP order. onDestroyViewGuarded does not clear
     * it, so after the view is recreated it still holds the same section fragment objects.
     */
    private List<ContractDetailsSection> m_childFragmentsList;
    /**
     * Shared by initCompanyLogo and updateFromRecordUi so the logo request goes out at most once
     * per fragment instance, at the first moment the record has a non-empty conidEx.
     */
    private boolean m_logoRequested;
    private QuoteInfoPermissionBarLogic m_quoteInfoPermissionBarLogic;
    /**
     * Main record listener; its flags come from mktDataFlags and its portfolio fields from
     * PARTITION_FLAGS.
     */
    private final RecordListenable m_recordListenable = new MainRecordListenable();
    /**
     * Listener for the underlying contract, passed to subscribeUnderlying in updateFromRecordUi.
     */
    private final RecordListenable m_underLyingRecordListenable = new UnderlyingRecordListenable();
    /**
     * Assigned in initBottomButtons. Both UI update paths call refresh on it without a null check,
     * so it must exist before the first resumed update.
     */
    private ContractDetailsButtonsPanel m_buttonsPanel;

    public ContractDetailsFragment() {
    }

    /**
     * Base fields requested for the contract itself. The static block below may add one more
     * before the combined list is built.
     */
    private static final BondFlagsList CD_FLAGS = new BondFlagsList(
            RequestConstants.SYMBOL,
            RequestConstants.COMPANY_NAME,
            RequestConstants.EXCHANGE,
            RequestConstants.LAST_PRICE,
            RequestConstants.CHANGE,
            RequestConstants.CHANGE_PERCENT,
            RequestConstants.BID,
            RequestConstants.ASK,
            RequestConstants.BID_SIZE,
            RequestConstants.ASK_SIZE,
            RequestConstants.VOLUME,
            RequestConstants.HIGH,
            RequestConstants.LOW,
            RequestConstants.OPEN,
            RequestConstants.CLOSE,
            RequestConstants.MARKET_STATUS,
            RequestConstants.CURRENCY,
            RequestConstants.CONTRACT_DESCRIPTION,
            RequestConstants.CONID,
            RequestConstants.TRADING_PERMISSIONS,
            RequestConstants.LISTING_EXCHANGE,
            RequestConstants.PRODUCT_TYPE,
            RequestConstants.MARKET_DATA_AVAILABILITY);

    // Must run before MARKET_DATA_FLAGS is built from CD_FLAGS
    static {
        // A static initializer runs once per class load, so a later change of this control state
        // does not change the flags requested.
        if (ControlState.isExtendedFlagEnabled()) {
            CD_FLAGS.add(RequestConstants.EXTENDED_HOURS);
        }
    }

    private static final BondFlagsList TOP_SECTION_FLAGS = new BondFlagsList(RequestConstants.LAST_TIME,
            RequestConstants.PRICE_HEADER,
            RequestConstants.CHANGE_HEADER,
            RequestConstants.STATUS_HEADER);
    private static final BondFlagsList CHART_FLAGS = new BondFlagsList(RequestConstants.CHART_PERIOD,
            RequestConstants.CHART_BAR_TIME,
            RequestConstants.HISTORICAL_CLOSE);
    /**
     * Built once when the class loads, in order: contract fields, top-section fields, chart
     * fields. mktDataFlags starts each request from a new list made from it.
     */
    private static final BondFlagsList MARKET_DATA_FLAGS = new BondFlagsList(CD_FLAGS, TOP_SECTION_FLAGS, CHART_FLAGS);

    /**
     * Portfolio field codes sent with the main record request. getPortfolioFields may add one more
     * field when daily PnL is supported.
     */
    private static final String[] PARTITION_FLAGS = new String[] {
            "c", "cl", "cs", "fp", "p", "ap", "fupl", "rpl", "mv", "a", "cb"
    };

    private static final CompanyLogoLoader.CompanyLogoType CONTRACT_DETAILS_COMPANY_LOGO_TYPE = CompanyLogoLoader.CompanyLogoType.MARK_SMALL;
    /**
     * Extra gap from a dimension resource, added below the collapsed bottom sheet height when
     * updateGfisAdLayout places the ad container.
     */
    private static final int s_gfisAdditionalBottomGapDP = StringResources.getDimension(R.dimen.general_gap);

    /**
     * Ignores the conid and url it is given and reapplies the logo for this fragment's own record
     * on the UI thread. It is registered in initCompanyLogo and removed in onDestroyGuarded.
     */
    private RemoteFileLoader.LogoCallback m_companyLogoCallback = (conid, url) -> runOnUiThread(() -> {
        Record record = getOrCreateCdData().record();
        setCompanyLogo(record);
    });

    /**
     * Binds the subscription to this fragment's record. record() may build the data from the
     * arguments here, so the arguments must be set before the subscription is created.
     */
    @Override
    public ImpactContractDetailsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... param) {
        return new ImpactContractDetailsSubscription(key, record());
    }

    /**
     * Subclasses fill the footer view that onViewCreatedGuarded finds by id.
     */
    public abstract void initFooter(View footer1);

    public Record record() {
        return getOrCreateCdData().record();
    }

    /**
     * If the base logic does not handle an intent, the swap dialog opens. In read-only mode the
     * swap button calls requestSwitch on this logic instead of opening the dialog directly.
     */
    @Override
    public FeedbackAwareFragment createRoRwSwitchLogic() {
        return new FeedbackAwareFragment(this) {

            @Override
            public String logName() {
                return "ContractDetailsFragment.RoRwSwitchLogic";
            }

            @Override
            public boolean processIntent(Activity activity, Intent intent) {
                if (super.processIntent(activity, intent)) {
                    return true;
                }
                ContractDetailsFragment.this.onSwapClick();
                return true;
            }
       };
    }

    /**
     * The tag combines position and config, so the same section config placed at two positions
     * gets two separate fragments. If a fragment with that tag already exists, for example after
     * the state was restored, it is returned as is and its arguments are not replaced.
     */
    private Fragment addChildFragmentIfNeeded(ContractDetails3SectionConfig sectionConfig, ContractDetails3SectionDescriptor.SectionPosition position, Bundle arguments) {
        String tagName = ContractDetails3SectionDescriptor.fragmentTagName(position, sectionConfig);
        Class<?> fragmentClass = sectionConfig.fragmentClass();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment result = fragmentManager.findFragmentByTag(tagName);
        if (result == null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure here, including
                // the cast, is logged and gives null, and initSections then drops that null.
                result = (Fragment) fragmentClass.newInstance();
                result.setArguments(arguments);
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction()
                        .add(sectionConfig.containerId(), result, tagName);
                if (sectionConfig.isHiddenByDefault()) {
                    transaction.hide(result);
                }
                // commitNow adds the fragment at once, so onAttachFragment has run and the
                // fragment is attached before initSections configures the returned section.
                transaction.commitNow();
            } catch (Exception e) {
                logger().err(".addChildFragmentIfNeeded can't instantiate fragment for name: " + fragmentClass.getName() + "\nException: " + e.getMessage());
                result = null;
            }
        }
        return result;
    }

    /**
     * The returned value is read as follows: true means added, false means removed, null means
     * failure. Each case shows its own snackbar, and only a non-null result marks the active
     * quotes subscription for a pending sync. The caller gets the same value back to update the
     * icons.
     */
    private Boolean addOrRemoveQuoteToPage(QuotePagePersistentItem page) {
        Boolean result = WatchlistUtils.toggleInstrument(getOrCreateCdData().contractSelection().quoteItem, page);
        if (result != null) {
            QuotesSubscription subscription = (QuotesSubscription) ActiveSubscription.getQuotesSubscription();
            if (subscription != null) {
                subscription.setPendingSync(true);
            }
            showSnackbar(StringResources.getString(result ? R.string.IMPACT_ADDED_TO_WATCHLIST : R.string.IMPACT_CONTRACT_REMOVED_FROM_WATCHLIST));
        } else {
            showSnackbar(StringResources.getString(R.string.IMPACT_ERROR_ADDING_TO_WATCHLIST));
        }
        return result;
    }

    private boolean canTrade() {
        return getOrCreateCdData().canTrade();
    }

    public static AppController control() {
        return AppController.getInstance();
    }

    /**
     * Throws when the subscription or activity is missing, so call it only from
     * onViewCreatedGuarded once both exist. m_chartContainer must already be assigned.
     */
    private ChartAdapter createChart() {
        ContractDetails2Subscription subscription = getSubscription();
        if (subscription == null) {
            throw new IllegalStateException("Can't create chart. Subscription is null");
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Can't create chart. Activity is null");
        }
        ActivityBase baseActivity = subscription.activityBase();
        ChartAdapter adapter = new ChartAdapter(activity, m_chartContainer, false, baseActivity, ChartView.Mode.impactApp, record()) {
            @Override
            public int chartTopOffset() {
                // Drawing starts below the chart toolbar: for a base offset of 40 and a toolbar
                // top margin of 16, the chart's offset is 56.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView().findViewById(R.id.chart_toolbar).getLayoutParams();
                return super.chartTopOffset() + lp.topMargin;
            }
        };
        View chart = adapter.createView();
        m_chartContainer.addView(chart);

        m_layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Runs after the posted layout pass. It checks the adapter and activity again because
            // the view may have been destroyed in the meantime.
            public final void onLayoutReady(ActivityBase baseActivity) {
                if (m_chartAdapter == null) {
                    return;
                }
                if (getActivityIfSafe() != null) {
                    baseActivity.setChartCallbacks(ContractDetailsFragment.this);
                    updateChartSize(m_chartContainer);
                    m_chartAdapter.chartView().requestLayout();
                }
            }

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so it runs once. Clearing the
                // field tells onDestroyViewGuarded there is nothing left to remove.
                m_chartContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                m_layoutListener = null;
                if (m_chartAdapter == null) {
                    return;
                }
                m_chartContainer.requestLayout();
                // Posting waits until the requested layout has run, so updateChartSize reads the
                // container's final width and height, not zeros.
                m_chartContainer.post(() -> onLayoutReady(baseActivity));
            }
        };
        m_chartContainer.getViewTreeObserver().addOnGlobalLayoutListener(m_layoutListener);

        // The balloon wrapper reads the root view in its constructor, so the chart can only be
        // created after the view exists.
        adapter.chartView().balloonListener(new ChartBalloonWrapper());
        return adapter;
    }

    /**
     * Can be called more than once; onPauseGuarded and onDestroyGuarded both call it, and
     * onResumeGuarded builds a new holder.
     */
    private void destroyAccSpinnerHolder() {
        if (m_accountSpinnerHolder != null) {
            m_accountSpinnerHolder.destroy();
        }
        m_accountSpinnerHolder = null;
    }

    @Override
    public ChartPaintCallback getChartPaintCallback() {
        return m_chartAdapter;
    }

    /**
     * The display mode comes from the record's own price mode, with false as the last argument.
     */
    public int getDisplayMode(Record record) {
        return BaseUIUtil.displayMode(record, record.priceMode(), false);
    }

    /**
     * Only the first stored page is considered. Returns null when there is no storage or no pages,
     * and callers then do nothing.
     */
    private QuotePagePersistentItem getFirstQuotePage() {
        BasePersistentStore storage = storage();
        boolean rs = storage != null;
        QuotePagePersistentItem firstPage = null;
        if (rs) {
            List<QuotePagePersistentItem> quotePages = storage.getEntries();
            if (!quotePages.isEmpty()) {
                firstPage = quotePages.get(0);
            }
        }
        return firstPage;
    }

    /**
     * Throws when the fragment has no arguments, so nothing that reaches the record may run before
     * setArguments.
     */
    private ContractDetailsData getOrCreateCdData() {
        ContractDetailsData result = m_cdData;
        if (result == null) {
            Bundle args = getArguments();
            if (args == null) {
                throw new IllegalStateException("Can't create CD data. Fragment has not arguments");
            }
            result = m_cdData = new ContractDetailsData(args);
        }
        return result;
    }

    public RecordListenable getRecordListenable() {
        return m_recordListenable;
    }

    public RecordListenable getUnderLyingRecordListenable() {
        return m_underLyingRecordListenable;
    }

    /**
     * Returns null both when the tag is missing and when the fragment does not implement
     * ContractDetailsSection; only the second case is logged.
     */
    public ContractDetailsSection getSectionFragment(String tagName) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tagName);
        ContractDetailsSection section = null;
        if (fragment instanceof ContractDetailsSection) {
            section = (ContractDetailsSection) fragment;
        } else if (fragment != null) {
            logger().err(".getSectionFragment fragment was found but it is not implement IContractDetailsFragment interface. Fragment: " + fragment);
        }
        return section;
    }

    /**
     * Scans every child fragment the manager currently holds, not m_childFragmentsList, so it also
     * finds sections that were added some other way.
     */
    public List<ContractDetailsSection> getSectionFragments() {
        List<ContractDetailsSection> result = new ArrayList<>();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof ContractDetailsSection) {
                result.add((ContractDetailsSection) fragment);
            }
        }
        return result;
    }

    /**
     * Throws instead of returning false when there is no subscription.
     */
    @Override
    public boolean isSubscriptionValid() {
        ContractDetails2Subscription subscription = getSubscription();
        if (subscription == null) {
            throw new IllegalStateException("Subscription was not found");
        }
        return subscription.isValidFor(record());
    }

    /**
     * Starts from a fresh copy of MARKET_DATA_FLAGS and adds each section's flags, then the bottom
     * sheet's flags, then the permission bar's flags. m_bottomSheetViewHolder is used without a
     * check, so this needs a created view.
     */
    public BondFlagsList mktDataFlags() {
        BondFlagsList result = new BondFlagsList(MARKET_DATA_FLAGS);
        BondFlagsList underlyingFlags = new BondFlagsList();
        SecurityType secType = SecurityType.fromCode(record().secType());
        // Underlying flags of the sections are only collected for contracts with an underlying
        boolean withUnderlying = SecurityType.isDerivative(secType);
        if (m_childFragmentsList != null) {
            for (ContractDetailsSection section : m_childFragmentsList) {
                BondFlagsList sectionFlags = section.mktDataFlags();
                if (sectionFlags != null) {
                    result.addAll(sectionFlags);
                }
                if (withUnderlying) {
                    BondFlagsList sectionUnderlyingFlags = section.underlyingMktDataFlags();
                    if (sectionUnderlyingFlags != null) {
                        underlyingFlags.addAll(sectionUnderlyingFlags);
                    }
                }
            }
            // For example, a derivative whose single section returns two underlying flags gets
            // UNDERLYING added. If every section returns null or empty lists, it is left out. The
            // underlying flags themselves are requested separately through underlyingMktDataFlags.
            if (underlyingFlags.tags().size() > 0) {
                result.add(RequestConstants.UNDERLYING);
            }
        }
        result.addAll(m_bottomSheetViewHolder.mktDataFlags());
        result.addAll(QuoteInfoPermissionBarLogic.FLAGS);
        return result;
    }

    /**
     * Unlike mktDataFlags, this gathers section flags without checking the security type. CONID is
     * always added last, so the list is never empty.
     */
    public BondFlagsList underlyingMktDataFlags() {
        BondFlagsList result = new BondFlagsList();
        if (m_childFragmentsList != null) {
            for (ContractDetailsSection section : m_childFragmentsList) {
                BondFlagsList sectionFlags = section.underlyingMktDataFlags();
                if (sectionFlags != null) {
                    result.addAll(sectionFlags);
                }
            }
        }
        result.addAll(m_bottomSheetViewHolder.underlyingMktDataFlags());
        result.add(RequestConstants.CONID);
        return result;
    }

    /**
     * The callbacks object links the trading buttons to this fragment's record, subscription and
     * activity. Each call reads fresh state, with no values cached at creation.
     */
    private void initBottomButtons() {
        m_buttonsPanel = new ImpactTradingButtonsAdapter(new ImpactButtonsCallbacks() {
            @Override
            public View buttonsPanel() {
                return findViewById(R.id.buttons_panel);
            }

            @Override
            public boolean isSwapAvailable() {
                return ContractDetailsFragment.isSwapAvailable(record());
            }

            @Override
            public boolean canTrade() {
                return ContractDetailsFragment.this.canTrade();
            }

            @Override
            public void onButtonClick(int actionId) {
                // Buy and sell open an order ticket with action 'B' or 'S', no TIF flag and no
                // position.
                if (actionId == R.id.btn_buy) {
                    createOrder('B', false, null);
                } else if (actionId == R.id.btn_sell) {
                    createOrder('S', false, null);
                } else if (actionId == R.id.btn_swap) {
                    // In read-only mode the tap only asks to switch; the swap dialog then opens
                    // through the switch logic's processIntent.
                    if (control().isReadOnlyMode()) {
                        roRwSwitchLogic().requestSwitch(null);
                    } else {
                        ContractDetailsFragment.this.onSwapClick();
                    }
                } else if (actionId == R.id.btn_options) {
                    // The options button needs both the subscription and the activity; if either
                    // is missing, it logs the problem and does nothing.
                    ImpactContractDetailsSubscription subscription = getSubscription();
                    if (subscription == null) {
                        logger().err("ImpactButtonsPanelAdapterProvider.onButtonClick can't process event. Subscription was not found");
                        return;
                    }

                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        logger().err("ImpactButtonsPanelAdapterProvider.onButtonClick can't process event. Activity was not found");
                        return;
                    }

                    // Without the options permission the promo asks for it, or tells that the request is pending.
                    if (!control().allowedFeatures().isOptionsEnabled()) {
                        subscription.run();
                        return;
                    }
                    // Without an underlying record, the chain is requested for this contract
                    // itself. With one, the underlying's contract (conid and exchange) is used.
                    if (control().allowedFeatures().showOptionChainInline()) {
                        subscription.showOptionChain();
                    } else {
                        Intent activityIntent;
                        Record underlyingRecord = subscription.underlyingRecord();
                        if (underlyingRecord == null) {
                            // The two branches also build intents differently: the contract's own
                            // chain goes through IntentFactory, while the underlying's chain
                            // starts ImpactOptionChainActivity directly.
                            OptionsUtils.ChainRequest optionChainRequest = OptionsUtils.ChainRequest.create(new ContractId(getOrCreateCdData().contractSelection().getContractId().key), null, false);
                            activityIntent = IntentFactory.instance().optionChainIntent(activity, optionChainRequest);
                        } else {
                            OptionsUtils.ChainRequest optionChainRequest = OptionsUtils.ChainRequest.create(underlyingRecord.getContractId(), null, false);
                            activityIntent = ImpactOptionChainActivity.getStartActivityIntent(activity, optionChainRequest);
                        }
                        startActivity(activityIntent);
                    }
                }
            }

            @Override
            public Record record() {
                return ContractDetailsFragment.this.record();
            }

            @Override
            public boolean hasPosition() {
                // Reads the position that the record currently holds, so the result follows
                // portfolio updates.
                return PortfolioUtils.hasPosition(record().position());
            }

            @Override
            public FragmentActivity getActivity() {
                return ContractDetailsFragment.this.getActivity();
            }

            // Null both when there is no subscription and when no underlying has been subscribed
            // yet.
            @Override
            public Record underlyingRecord() {
                ImpactContractDetailsSubscription subscription = getSubscription();
                if (subscription == null) {
                    logger().err(".initBottomButtons underlying record can't be found. Subscription is null");
                    return null;
                }
                return subscription.underlyingRecord();
            }
        });
    }

    /**
     * Registers the logo callback, requests the logo once when the record already has a conidEx,
     * then applies whatever logo the loader can give at this moment.
     */
    private void initCompanyLogo() {
        Record record = getOrCreateCdData().record();
        CompanyLogoLoader.getInstance().addCallback(m_companyLogoCallback);
        boolean hasConid = StringUtils.isNotEmpty(record.conidEx());
        if (hasConid && !m_logoRequested) {
            CompanyLogoLoader.getInstance().requestLogoIfPresent(record, CONTRACT_DETAILS_COMPANY_LOGO_TYPE);
            m_logoRequested = true;
        }
        setCompanyLogo(record);
    }

    /**
     * getOrCreateSubscription may create the subscription here if onCreateGuarded has not already
     * done so.
     */
    private void initRecordListener() {
        getOrCreateCdData().registerRecordListener(getOrCreateSubscription(), m_recordListenable);
    }

    /**
     * Runs once per fragment instance. Throws when the "atws.contractdetails.data" parcelable is
     * missing, and the security type is taken from that parcelable rather than from the record.
     */
    private void initSections() {
        if (m_childFragmentsList != null) {
            return;
        }
        Bundle arguments = getArguments();
        ContractSelectedParcelable params = null;
        if (arguments != null) {
            params = arguments.getParcelable("atws.contractdetails.data");
        }
        if (params == null) {
            throw new IllegalArgumentException("Can't initialize sections. Contract details parceable data was not found");
        }
        Record record = record();
        AppType appType = AppType.currentApp();
        ContractDetailsData cdData = getOrCreateCdData();
        SecurityType securityType = SecurityType.fromCode(params.getSecTypeCode());
        Stream<ContractDetails3SectionDescriptor.SectionPosition> sectionPositionStream = Stream.of(ContractDetails3SectionDescriptor.SectionPosition.MAIN, ContractDetails3SectionDescriptor.SectionPosition.MAIN_TOP);
        // The stream is lazy: fragments are created and added only when collect runs, in
        // descriptor order within MAIN, then MAIN_TOP.
        m_childFragmentsList = sectionPositionStream.flatMap(sp -> {
            Stream<ContractDetails3SectionConfig> stream = ContractDetails3SectionDescriptor.descriptors(appType, record, securityType, sp);
            return stream.map(sc -> {
                Bundle bundle = ContractDetails3SectionDescriptor.prepareFragmentBundle(sc, cdData);
                return addChildFragmentIfNeeded(sc, sp, bundle);
            });
        }).filter(f -> f instanceof ContractDetailsSection)
                .map(f -> (ContractDetailsSection) f)
                .peek(s -> {
                    s.setContainer(ContractDetailsFragment.this);
                    s.updateUiFromRecord(record);
                })
                .collect(Collectors.toList());
    }

    /**
     * Does nothing unless the first quote page exists, can be edited and is a watchlist; the add
     * indicators then stay as the top panel created them.
     */
    private void initToolbar() {
        QuotePagePersistentItem page = getFirstQuotePage();
        QuoteItem item = getOrCreateCdData().contractSelection().quoteItem;
        if (!isQuotePageAllowed(page)) {
            return;
        }
        QuoteList watchListQuoteList = page.getInstruments();
        // An empty or missing instrument list counts as not in the watchlist.
        boolean isInWatchlist = Logger2.isNotEmpty(watchListQuoteList) && WatchlistUtils.containsInstrument(item, watchListQuoteList);
        m_addToWatchlist = m_topPanelHolder.getIndicatorsLeft();

        // Each left indicator is cast to ImageView and shows the same state: the checked icon with
        // a remove description, or the add icon with an add description.
        for (View addToWatchlist : m_addToWatchlist) {
            ((ImageView) addToWatchlist).setImageResource(isInWatchlist ? R.drawable.ic_select_checked : R.drawable.ic_select_add);
            addToWatchlist.setContentDescription(StringResources.getString(isInWatchlist ?
                    R.string.REMOVE_FROM_WATCHLIST :
                    R.string.IMPACT_ADD_TO_WATCHLIST));
            addToWatchlist.setOnClickListener(v -> onAddToWatchlist());
            addToWatchlist.setVisibility(View.VISIBLE);
        }
    }

    private boolean isQuotePageAllowed(QuotePagePersistentItem page) {
        return page != null && !page.isReadOnly() && page.getPageType() == QuotePageType.WATCHLIST;
    }

    /**
     * The result needs all of these: the first clause, not a fund type, a single-leg type, and
     * swap enabled. A non-null record fails the first clause only when it is swap-restricted and
     * names an underlying. A restricted record with an empty underlying still passes.
     */
    public static boolean isSwapAvailable(Record record) {
        SecurityType secType;
        if (record == null) {
            secType = SecurityType.UNKNOWN;
        } else {
            secType = SecurityType.fromCode(record.secType());
        }
        return (record == null || !ContractDetailsUtils2.isSwapRestricted(record) || StringUtils.isEmpty(record.underlying())) && !SecurityType.isFundType(secType) && SecurityType.isInSingleLegList(secType) && ControlState.isSwapEnabled();
    }

    /**
     * Checks the page again at tap time, since the first page may have changed since initToolbar.
     * A new page is first saved remotely and toggled only if that succeeds. An existing page is
     * toggled straight away through the same callback.
     */
    private void onAddToWatchlist() {
        QuotePagePersistentItem page = getFirstQuotePage();
        if (!isQuotePageAllowed(page)) {
            return;
        }
        ResponseCallback onAddCallback = new ResponseCallback() {
            @Override
            public void onFailure(String reason) {
                showSnackbar(StringResources.getString(R.string.IMPACT_ERROR_ADDING_TO_WATCHLIST));
                logger().err(".onAddToWatchlist callback fail reason=" + reason);
            }

            @Override
            public void onSuccess(Object object) {
                onAddToWatchlistInt(page);
            }
        };

        if (page.isNew()) {
            WatchlistToCcpStorageMgr.saveNewWatchlist(page.getName(), onAddCallback);
        } else {
            onAddCallback.onSuccess(null);
        }
    }

    /**
     * Waits until watchlists are allowed, then on the UI thread looks up each page again and
     * toggles the instrument only on the first page found. If none is found, nothing changes and
     * no snackbar shows.
     */
    private void onAddToWatchlistInt(QuotePagePersistentItem page) {
        List<QuotePagePersistentItem> quotePages = Arrays.asList(WatchlistUtils.findWatchlist(page));

        WatchlistToCcpStorageMgr.runWhenWatchlistsAllowed(quotePages,
                () -> BaseUIUtil.postOnUi(() -> {
                    List<QuotePagePersistentItem> newQuotePages = new ArrayList<>();
                    for (QuotePagePersistentItem quotePage : quotePages) {
                        QuotePagePersistentItem newPage = WatchlistUtils.findWatchlist(quotePage);
                        if (newPage != null) {
                            newQuotePages.add(newPage);
                        }
                    }

                    if (!newQuotePages.isEmpty()) {
                        Boolean toggleRes = addOrRemoveQuoteToPage(newQuotePages.get(0));
                        if (toggleRes != null) {
                            // The icons are repainted only after storage finishes loading, using
                            // the result of the toggle. A failed toggle (null) leaves them
                            // unchanged.
                            storage().runOnLoad(() -> BaseUIUtil.postOnUi(() -> {
                                for (View addView : m_addToWatchlist) {
                                    ((ImageView) addView).setImageResource(toggleRes ? R.drawable.ic_select_checked : R.drawable.ic_select_add);
                                    addView.setContentDescription(StringResources.getString((toggleRes ? R.string.REMOVE_FROM_WATCHLIST : R.string.IMPACT_ADD_TO_WATCHLIST)));
                                }
                            }));
                        }
                    }
                }));
    }

    /**
     * Order rows in the bottom sheet open their details in this fragment's child fragment manager.
     */
    private void onOrderRowClicked(LiveOrderRow liveOrderRow) {
        m_bottomSheetViewHolder.showOrderDetails(getChildFragmentManager(), liveOrderRow);
    }

    /**
     * The dialog goes to the parent fragment manager, not the child one.
     */
    private void onSwapClick() {
        SwapBottomSheetDialogFragment.showContractDialog(record(), getParentFragmentManager());
    }

    /**
     * Acts only when the record's type differs from the stored one, so a recent-items entry is
     * added once per type change, not on every update.
     */
    private void secTypeUpdate() {
        ContractDetailsData data = getOrCreateCdData();
        SecurityType security = SecurityType.fromCode(record().secType());
        if (!security.equals(data.secType())) {
            data.setSecType(security);
            updateRecentItems();
        }
    }

    /**
     * Does nothing without a top panel. The holder is held in a local, so a late bitmap goes to
     * the panel that asked for it. A null bitmap leaves the current logo in place.
     */
    private void setCompanyLogo(Record record) {
        TopPanelHolder holder = m_topPanelHolder;
        if (holder == null) {
            return;
        }
        CompanyLogoLoader.getInstance().requestLogoForContract(record, CONTRACT_DETAILS_COMPANY_LOGO_TYPE, holder.hashCode(), bitmap -> {
            if (bitmap != null) {
                holder.setLogo(bitmap);
            }
        });
    }

    /**
     * The right indicators show only when privacy mode is allowed and replicator is true. A tap
     * flips the activity's privacy mode, checks the view to match and broadcasts the change.
     */
    public void setupPrivacyMode(boolean replicator, final BaseActivity a) {
        if (m_topPanelHolder != null) {
            List<CheckableImageView> privacyViews = m_topPanelHolder.getIndicatorsRight();
            for (final CheckableImageView privacyView : privacyViews) {
                if (privacyView != null) {
                    if (PersistentSettings2.registry.isPrivacyModeAllowed() && replicator) {
                        privacyView.setChecked(a.privacyMode());
                        privacyView.setOnClickListener(view -> {
                            boolean isPrivacyMode = !a.privacyMode();
                            privacyView.setChecked(isPrivacyMode);
                            a.privacyMode(isPrivacyMode);
                            PrivacyModeTextView.sendBroadcast(a);
                        });
                        privacyView.setVisibility(View.VISIBLE);
                    } else {
                        privacyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The chart is created only when ChartUtils reports the record as halted; otherwise
     * onViewCreatedGuarded hides the holder.
     */
    private boolean showIntegratedChart() {
        return ChartUtils.isRecordHalted(record());
    }

    private void showSnackbar(String text) {
        ActivityUiHelper.showMessage((ViewGroup) rootView(), text);
    }

    /**
     * Skipped once the state is saved or the activity is finishing, because a fragment transaction
     * committed after the state is saved throws. Unlike the others here, this one commits
     * asynchronously.
     */
    @Override
    public void showSection(String sectionName) {
        Activity activity = getActivity();
        if (states().isSaved() || activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment topFragment = fragmentManager.findFragmentByTag(sectionName);
        if (topFragment != null && !topFragment.isVisible()) {
            fragmentManager
                    .beginTransaction()
                    .show(topFragment)
                    .commit();
        }
    }

    public static BasePersistentStore storage() {
        return WatchlistUtils.getPersistentStorage();
    }

    /**
     * Sends the container's current pixel size to the adapter; it does nothing when there is no
     * chart.
     */
    private void updateChartSize(ViewGroup chartContainer) {
        if (m_chartAdapter == null) {
            return;
        }
        int newWidth = chartContainer.getWidth();
        int newHeight = chartContainer.getHeight();
        m_chartAdapter.setChartSize(newWidth, newHeight);
    }

    /**
     * Each section first gets the record. Then, with no group type, hidden sections named in
     * subsections are shown and subscribed. With a group type, the GT_MONOLITH section is shown
     * and subscribed if hidden, and any other visible section named in subsections is hidden and
     * unsubscribed. Example: groupType null and subsections ["A"] show a hidden section "A" that
     * canBeVisible.
     */
    private void updateChildFragments(Record record) {
        FragmentManager fragmentManager = getChildFragmentManager();
        String groupType = record.groupType();
        List<String> subsections = record.subsections();

        if (m_childFragmentsList != null) {
            for (ContractDetailsSection section : m_childFragmentsList) {
                if (section instanceof Fragment) {
                    Fragment fragment = (Fragment) section;
                    BaseSubscription subscription = section.getSubscription();
                    section.updateUiFromRecord(record);
                    if (groupType == null) {
                        if (subsections != null && !fragment.isVisible() && section.canBeVisible() && subsections.contains(section.sectionName())) {
                            fragmentManager
                                    .beginTransaction()
                                    .show((Fragment) section)
                                    .commitNow();
                            if (subscription != null) {
                                subscription.subscribe();
                            } else {
                                logger().err(".updateChildFragments. Can't subscribe fragment: " + fragment + " due subscription is null");
                            }
                        }
                    } else if (ContractDetails3SectionDescriptor.GT_MONOLITH.codeName().equals(section.sectionName()) && !fragment.isVisible() &&
                            section.canBeVisible()) {
                        fragmentManager
                                .beginTransaction()
                                .show((Fragment) section)
                                .commitNow();
                        if (subscription != null) {
                            subscription.subscribe();
                        } else {
                            logger().err(".updateChildFragments. Can't subscribe fragment: " + fragment + " due subscription is null");
                        }
                    } else if (subsections != null && fragment.isVisible() && subsections.contains(section.sectionName())) {
                        fragmentManager
                                .beginTransaction()
                                .hide((Fragment) section)
                                .commitNow();
                        if (subscription != null) {
                            subscription.unsubscribe();
                        } else {
                            logger().err(".updateChildFragments. Can't unsubscribe fragment: " + fragment + " due subscription is null");
                        }
                    }
                }
            }
        }
        // The bottom sheet gets every record, whichever branch ran above.
        m_bottomSheetViewHolder.updateFromRecord(record);
    }

    /**
     * The UI work runs only while the fragment is resumed, so updates that arrive while paused are
     * not painted. secTypeUpdate still runs for every update.
     */
    public void updateFromRecordUi() {
        if (isResumed()) {
            updateTitleIfNeeded();
            if (m_gfisLayout != null && m_bottomSheetViewHolder != null) {
                updateGfisAdLayout(m_gfisLayout, m_bottomSheetViewHolder);
            }
            Record record = record();
            ImpactContractDetailsSubscription subscription = getSubscription();
            String underlying = record.underlyingConid();
            // The underlying is subscribed once, as soon as the record names one and the
            // subscription has no underlying record yet.
            if (subscription != null && subscription.underlyingRecord() == null && StringUtils.isNotEmpty(underlying)) {
                subscription.subscribeUnderlying(control().findRecordByName(underlying), m_underLyingRecordListenable, true);
            }

            m_topPanelHolder.bind(record);

            if (m_quoteInfoPermissionBarLogic != null) {
                m_quoteInfoPermissionBarLogic.updateFromRecord(record);
            }

            if (m_chartAdapter != null) {
                m_chartAdapter.updateRecord(record);
            }

            m_buttonsPanel.refresh();

            // Comp logo
            boolean hasConid = StringUtils.isNotEmpty(record.conidEx());
            // Covers records whose conidEx arrives only after initCompanyLogo, while
            // m_logoRequested keeps this to a single request.
            if (hasConid && !m_logoRequested) {
                CompanyLogoLoader.getInstance().requestLogoIfPresent(record, CONTRACT_DETAILS_COMPANY_LOGO_TYPE);
                m_logoRequested = true;
            }
            updateChildFragments(record);
        }
        secTypeUpdate();
    }

    /**
     * Runs for every child as it is attached, including children restored by the framework. This
     * gives sections their container and record even when initSections found its list already
     * built.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof ContractDetails3OrdersFragment) {
            ContractDetails3OrdersFragment f = (ContractDetails3OrdersFragment) fragment;
            f.setRecord(getOrCreateCdData().record());
        }

        if (fragment instanceof ContractDetailsSection) {
            ContractDetailsSection cdf = (ContractDetailsSection) fragment;
            cdf.setContainer(this);
            cdf.updateUiFromRecord(getOrCreateCdData().record());
        }
    }

    /**
     * Acts only while the bottom sheet reports state 4 and the fragment is resumed. The bottom
     * margin is the collapsed height plus the gap: for example, 120 plus 16 gives 136.
     */
    public void updateGfisAdLayout(View gfisLayout, BottomSheetViewHolder bottomSheetViewHolder) {
        if (bottomSheetViewHolder.state() == 4 && isResumed()) {
            ViewGroup.LayoutParams layoutParams = gfisLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int scrollAdapterPosition = bottomSheetViewHolder.collapsedHeight();
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = scrollAdapterPosition + s_gfisAdditionalBottomGapDP;
                gfisLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * While resumed, refreshes the buttons and passes the underlying record to every section that
     * is a Fragment.
     */
    private void updateFromUnderlyingRecordUi(Record record) {
        if (isResumed()) {
            m_buttonsPanel.refresh();
            if (m_childFragmentsList != null) {
                m_childFragmentsList.stream()
                        .filter(c -> c instanceof Fragment)
                        .forEach(f -> f.updateFromUnderlyingRecordUi(record));
            }
        }
    }

    /**
     * The recent entry is keyed by the contract id and the current stored security type; it is
     * skipped when there is no context.
     */
    private void updateRecentItems() {
        Context ctx = getContext();
        if (ctx != null) {
            RecentItems.add(ctx, getOrCreateCdData().contractInfo().id(), getOrCreateCdData().secType());
        }
    }

    /**
     * Logs and returns when there is no context or the data was never built. It needs
     * m_topPanelHolder, so it is only valid while the view exists.
     */
    private void updateTitleIfNeeded() {
        Context context = getContext();
        if (context == null) {
            logger().err(".updateTitleIfNeeded failed. Context was not found");
            return;
        }
        ContractDetailsData data = m_cdData;
        if (data == null) {
            logger().err(".updateTitleIfNeeded failed. Contract details data was not initialized");
            return;
        }

        m_topPanelHolder.bindTitle(record(), getOrCreateCdData().secType(), getOrCreateCdData().contractInfo().name(), BaseUIUtil.buildSubtitle(context, data.record()));
    }

    /**
     * Forwards the animate flag to the subscription's navigation state.
     */
    @Override
    public void childNavigation(boolean animate) {
        ContractDetails2Subscription subscription = getSubscription();
        if (subscription == null) {
            logger().err(".childNavigation can't process. Subscription was not found");
            return;
        }
        subscription.setNavigating(animate);
    }

    /**
     * Opens the order ticket for this record and the contract selection. position may be null, as
     * the buy and sell buttons pass it.
     */
    public void createOrder(char actionName, boolean tif, PortfolioPosition position) {
        ContractDetailsUtils.openOrderFromRecord(this, record(), position, getOrCreateCdData().contractSelection(), actionName, tif);
    }

    /**
     * Always returns false, so the caller keeps its default back handling after the top panel has
     * reacted.
     */
    public boolean onBackPressed() {
        m_topPanelHolder.handleBackPressed();
        return false;
    }


    /**
     * When the base class builds no dialog, child bottom-sheet fragments are asked, but only while
     * this fragment is added.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        Dialog dialog = super.onCreateDialog(id, args, activity);
        if (dialog == null && isAdded()) {
            dialog = findDialogInBottomSheetFragments(getChildFragmentManager().getFragments(), id, args, activity);
        }
        return dialog;
    }

    /**
     * Builds the data first, which throws without arguments, then the subscription, which reads
     * the record, then records this contract as a recent item.
     */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        getOrCreateCdData();
        logger().log(".onCreateGuarded Contract details open for: " + getOrCreateCdData().contractInfo(), true);
        getOrCreateSubscription();
        updateRecentItems();
        setWatermark();
    }

    /**
     * The activity must be a BaseActivity because of the cast. The top panel and bottom sheet
     * holders built here are used by onViewCreatedGuarded and by every UI update.
     */
    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.contract_details_3, container, false);

        BaseActivity activity = (BaseActivity) getBaseActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity was not found");
        }
        m_topPanelHolder = new TopPanelHolder(activity, (ViewGroup) root, (FrameLayout) activity.contentView(), getOrCreateCdData().secType());

        m_quoteInfoPermissionBarLogic = new QuoteInfoPermissionBarLogic(root, record(), QuoteInfoPermissionBarLogic.CONTRACT_DETAILS);

        setupPrivacyMode(true, activity);

        m_gfisLayout = root.findViewById(R.id.gfis_ad_container);
        m_bottomSheetViewHolder = new BottomSheetViewHolder(root.findViewById(R.id.bottom_sheet), m_gfisLayout);
        return root;
    }

    /**
     * Removing the callback stops logo results from reaching a destroyed fragment.
     */
    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        CompanyLogoLoader.getInstance().removeCallback(m_companyLogoCallback);
        destroyAccSpinnerHolder();
    }

    /**
     * If m_layoutListener is set, createChart registered it on the current container, so the
     * container is non-null there. m_childFragmentsList and m_buttonsPanel are kept after the view
     * is destroyed.
     */
    @Override
    public void onDestroyViewGuarded() {
        if (m_layoutListener != null) {
            m_chartContainer.getViewTreeObserver().removeOnGlobalLayoutListener(m_layoutListener);
        }
        m_layoutListener = null;
        m_topPanelHolder = null;
        if (m_bottomSheetViewHolder != null) {
            m_bottomSheetViewHolder.destroy();
            m_bottomSheetViewHolder = null;
        }
        m_gfisLayout = null;
        m_chartContainer = null;
        m_chartAdapter = null;
        super.onDestroyViewGuarded();
    }

    /**
     * The chart state goes into a bundle held by the activity, so the next resume can restore it.
     * The account spinner holder is destroyed on each pause and rebuilt on resume.
     */
    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        ContractDetails2Subscription subscription = getSubscription();
        if (m_chartAdapter != null && subscription != null) {
            Bundle bundle = subscription.activityBase().chartStateBundle();
            m_chartAdapter.saveState(bundle);
        }
        m_topPanelHolder.releaseLoader();
        destroyAccSpinnerHolder();
    }

    /**
     * Restores from the same activity bundle that onPauseGuarded wrote to, then builds a new
     * account spinner over the bottom sheet.
     */
    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        ContractDetails2Subscription subscription = getSubscription();

        if (m_chartAdapter != null && subscription != null) {
            Bundle bundle = subscription.activityBase().chartStateBundle();
            m_chartAdapter.restoreState(bundle);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            m_accountSpinnerHolder = new AccountSpinnerHolder(activity, findViewById(R.id.bottom_sheet));
        }
    }

    /**
     * Buttons come before any update path that calls refresh. Sections are created before the
     * listener is registered, so MainRecordListenable's flag list already includes every section's
     * flags. The row listener and bind come last, after sections and listener exist.
     */
    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        m_chartContainer = (ViewGroup) view.findViewById(R.id.chart_holder);
        if (showIntegratedChart()) {
            m_chartAdapter = createChart();
        } else {
            m_chartContainer.setVisibility(View.GONE);
        }
        initBottomButtons();
        initSections();
        initRecordListener();
        initCompanyLogo();
        initToolbar();
        updateTitleIfNeeded();
        initFooter(view.findViewById(R.id.footer_impact));
        BaseUIUtil.setupLinks((TextView) view.findViewById(R.id.disclaimer_link), null);

        m_bottomSheetViewHolder.setRowListener(new BottomSheetRowListener(this, this::onOrderRowClicked));
        m_bottomSheetViewHolder.bind(this, getOrCreateCdData());
    }

    /**
     * Restores the bottom sheet's own saved state after the view state is restored.
     */
    @Override
    public void onViewStateRestoredGuarded(Bundle savedInstanceState) {
        m_bottomSheetViewHolder.restoreState();
    }

    /**
     * The activity's privacy mode is set inside the loop, once per view, always to the same value.
     * The broadcast goes out once after the loop.
     */
    public void togglePrivacyMode(BaseActivity currentActivity) {
        boolean isPrivacyMode = !currentActivity.privacyMode();
        List<CheckableImageView> privacyViews = m_topPanelHolder.getIndicatorsRight();
        for (CheckableImageView privacyView : privacyViews) {
            privacyView.setChecked(isPrivacyMode);
            currentActivity.privacyMode(isPrivacyMode);
        }
        PrivacyModeTextView.sendBroadcast(currentActivity);
    }

    /**
     * Returns an empty title; the visible title comes from the top panel through
     * updateTitleIfNeeded.
     */
    @Override
    public String title() {
        return "";
    }

    /**
     * Feeds underlying-contract updates to the buttons and sections, requesting the flags from
     * underlyingMktDataFlags.
     */
    public class UnderlyingRecordListenable implements RecordListenable {

        public UnderlyingRecordListenable() {
        }

        @Override
        public BondFlagsList getFlags() {
            return underlyingMktDataFlags();
        }

        @Override
        public PortfolioFieldList getPortfolioFields() {
            // No portfolio fields are requested for the underlying.
            return null;
        }

        @Override
        public void updateFromRecord(Record record) {
            // Records may arrive on another thread, so the UI update is posted to the UI thread.
            runOnUiThread(() -> updateUnderlyingRecordUi(record));
        }

        public final void updateUnderlyingRecordUi(Record record) {
            updateFromUnderlyingRecordUi(record);
        }
    }

    /**
     * Binds the chart's selected-bar balloon to its text views, with colors read once from theme
     * attributes.
     */
    public class ChartBalloonWrapper implements ChartView.BalloonListener {

        public final View balloon;
        public final TextView openText;
        public final TextView closeText;
        public final TextView highText;
        public final TextView lowText;
        public final TextView changePercentText;
        public final TextView volumeText;
        public final int positiveColor;
        public final int negativeColor;
        public final int secondaryColor;

        /**
         * Needs an existing root view and throws otherwise; every balloon view is looked up once
         * here.
         */
        public ChartBalloonWrapper() {
            View rootView = rootView();
            if (rootView == null) {
                throw new IllegalStateException("Can't initialize ChartBalloonWrapper. Root view was not found");
            }
            balloon = rootView.findViewById(R.id.balloon);
            openText = (TextView) balloon.findViewById(R.id.open);
            closeText = (TextView) balloon.findViewById(R.id.close);
            highText = (TextView) balloon.findViewById(R.id.high);
            lowText = (TextView) balloon.findViewById(R.id.low);
            changePercentText = (TextView) balloon.findViewById(R.id.change_percent);
            volumeText = (TextView) balloon.findViewById(R.id.volume);
            Context ctx = rootView.getContext();
            positiveColor = BaseUIUtil.getColorFromAttr(ctx, R.attr.positive);
            negativeColor = BaseUIUtil.getColorFromAttr(ctx, R.attr.negative);
            secondaryColor = BaseUIUtil.getColorFromAttr(ctx, R.attr.secondary_text);
        }

        @Override
        public void onBarSelected(BarGraphPainter.BarData selectedBar) {
            BarGraphPainter.BarData.BarBalloonText balloonText = selectedBar.balloonText();
            if (balloonText != null) {
                // The balloon is filled after a 100 ms delay, and only when the bar gives balloon
                // text.
                balloon.postDelayed(() -> fillBalloon(balloonText), 100);
            }
        }

        /**
         * Logs and returns when there is no subscription or no time-series key. With the
         * NO_BALLOON chart type the call is ignored, so the balloon keeps its current visibility.
         */
        @Override
        public void setBalloonVisible(boolean isVisible) {
            ContractDetails2Subscription subscription = getSubscription();
            if (subscription == null) {
                logger().err("ChartBalloonWrapper.show Failed. Subscription was not found");
                return;
            }
            TimeSeriesKey key = subscription.activityBase().timeSeriesKey();
            if (key == null) {
                logger().err("ChartBalloonWrapper.show Failed. TimeSeriesKey was not found");
                return;
            }
            boolean disable = key.chartType() == ChartPaintMetrics.NO_BALLOON;
            if (!disable) {
                ActivityUiHelper.setVisibleOrGone(balloon, isVisible);
            }
        }

        /**
         * The open text and its parent are laid out again first, then the balloon after all fields
         * are set. Change color follows the sign prefix: "+1.2%" uses positive, "-0.5%" negative,
         * and "0.0%" secondary.
         */
        public final void fillBalloon(BarGraphPainter.BarData.BarBalloonText balloonText) {
            String open = balloonText.open();
            String close = balloonText.close();
            String high = balloonText.high();
            String low = balloonText.low();
            String changePercent = balloonText.changePercent();
            String volume = balloonText.volume();
            openText.setText(open);
            openText.requestLayout();
            ViewParent parent = openText.getParent();
            if (parent != null) {
                parent.requestLayout();
            }
            closeText.setText(close);
            highText.setText(high);
            lowText.setText(low);
            volumeText.setText(volume);
            changePercentText.setText(changePercent);
            changePercentText.setTextColor(changePercent.startsWith("+") ? positiveColor : changePercent.startsWith("-") ? negativeColor : secondaryColor);
            balloon.requestLayout();
        }

    }

    /**
     * Feeds updates for the main contract, asking for the full flag list and the portfolio fields.
     */
    public class MainRecordListenable implements RecordListenable {

        public MainRecordListenable() {
        }

        @Override
        public BondFlagsList getFlags() {
            // mktDataFlags returns a new list each time, so adding the extra flag here does not
            // change any shared list.
            BondFlagsList result = mktDataFlags();
            if (control().allowedFeatures().extendedMarketData()) {
                result.add(RequestConstants.EXTRA_MARKET_DATA);
            }
            return result;
        }

        @Override
        public PortfolioFieldList getPortfolioFields() {
            PortfolioFieldList l = new PortfolioFieldList(PARTITION_FLAGS);
            // The extra field is added only when the login client reports daily PnL support.
            if (LoginClient.getInstance2().isDailyPnlSupported()) {
                l.addField("dpl");
            }
            return l;
        }

        @Override
        public void updateFromRecord(Record record) {
            // The record passed in is not used; updateFromRecordUi reads the fragment's own record
            // again.
            runOnUiThread(() -> updateFromRecordUi());
        }
    }

}
