/*
 * Keeps one contract's tabs, buttons panel and section subscriptions in step with its
 * subscription. Record updates reach updateFromRecordUi; when the subscription reports a change,
 * its tabs are rebuilt, the buttons panel is bound again, and the pager gets a new adapter only if
 * the tab list differs. Flags set elsewhere (tab editor closed, buy/sell order changed) are
 * consumed on resume. The dialogs and the action menu read the adapter's current tab descriptors.
 */
package atws.activity.contractdetails4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.SubscriptionRegistry;
import atws.activity.contractdetails2.ButtonsPanelHost;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import app.contract.select.ContractSelectedParcelable;
import atws.app.R;
import atws.impact.quotes.ImpactQuotesUtils;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.util.BaseUIUtil;
import contract.ContractSelector;
import control.AppController;
import control.Record;
import control.RecordUiCallback;
import quote.QuoteItem;

/**
 * One contract of the contract details (version 4) screen: its tabs (ContractDetails4TabsPagerAdapter over the
 * subscription's tab descriptors), the overnight trading link the server gives, the buttons panel
 * (ContractDetails4ButtonsPanelAdapter: add to watchlist, create alert, buy, sell) and the registry of its section
 * subscriptions. The tabs are built again when the record changes what they show or the tab editor closed.
 */
public class ContractDetailsFragment4 extends ContractDetails4BaseFragment<ContractDetails4Subscription> implements SubscriptionRegistry, ButtonsPanelHost {
    /**
     * Keyed by the position passed to registerSubscription but read back by descriptor ordinal, so
     * a section is found only if it registered under its ordinal; a second registration at the
     * same position replaces the first.
     */
    private final Map<Integer, BaseSubscription> m_sections = new ConcurrentHashMap<>();
    /**
     * Replaced on each setupTabs; its tabDescriptors decide whether a record update needs a new
     * adapter.
     */
    private ContractDetails4TabsPagerAdapter m_adapter;
    /**
     * Kept so the previous mediator can be detached before a new one is attached to the same tab
     * layout and pager.
     */
    private TabLayoutMediator m_tabsMediator;
    /**
     * Stays null until refreshButtonsPanel finds the panel view; updateFromRecordUi rebinds it
     * only when set.
     */
    private ContractDetails4ButtonsPanelAdapter m_buttonsPanel;

    @Override
    public ContractDetails4Subscription createSubscriptionImpl(BaseSubscription.SubscriptionKey key, ContractDetails4SectionFragLogic fragLogic,
            ContractDetailsData data, Object... extraData) {
        return new ContractDetails4Subscription(key, fragLogic, data);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsFragment4";
    }

    @Override
    public void registerSubscription(BaseSubscription sub, int pos) {
        m_sections.put(pos, sub);
    }

    @Override
    public BaseSubscription locateSubscription(ContractDetails4SectionDescriptor config) {
        // For example, a descriptor with ordinal 2 returns whatever registered at position 2, or
        // null if nothing did.
        return m_sections.get(config.ordinal());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_4_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        setupTabs();
        refreshButtonsPanel();
        // The overnight trading "learn more" link shows once the server gave it; a tap opens it.
        view.findViewById(R.id.cd4_menu).setOnClickListener(v -> ((BaseActivity<?>) requireActivity()).onPageConfigMenuClick(v));
        View overnightLink = view.findViewById(R.id.cd4_overnight_link);
        overnightLink.setOnClickListener(v -> getSubscription().refreshOrderButtons());
        getSubscription().observeHasOvernightLink(getViewLifecycleOwner(),
                hasLink -> BaseUIUtil.setVisible(overnightLink, Boolean.TRUE.equals(hasLink)));
    }

    @Override
    public void onResumeGuarded() {
        // getAndSet(false) consumes the flag, so one editor close causes one rebuild. The
        // subscription rebuilds its tabs before setupTabs creates the adapter that shows them.
        if (getSubscription().getTabsEditorClosed().getAndSet(false)) {
            getSubscription().rebuildTabs();
            setupTabs();
        }
        // Consumed in the same way: the panel is laid out again once per change of the buy/sell
        // order.
        if (getSubscription().getBuysellOrderChanged().getAndSet(false)) {
            refreshButtonsPanel();
        }
    }

    @Override
    public void updateFromRecordUi(Record record, RecordUiCallback callback) {
        ContractDetails4Subscription subscription = getSubscription();
        // A missing subscription, or an update that changes nothing shown, leaves tabs and panel
        // as they are.
        if (subscription != null && subscription.updateFromRecord(record)) {
            subscription.rebuildTabs();
            if (m_buttonsPanel != null) {
                m_buttonsPanel.bindViews();
            }
            // The pager is rebuilt only when the descriptor lists differ by equals. If the list is
            // unchanged, the existing adapter and the selected tab stay.
            if (m_adapter == null || !m_adapter.tabDescriptors.equals(subscription.getTabDescriptors())) {
                setupTabs();
            }
        }
    }

    /**
     * Lays the buttons panel out (again, when the buy and sell buttons' order changed).
     */
    public void refreshButtonsPanel() {
        ViewGroup panel = findViewById(R.id.cd4_buttons_panel);
        // Without the panel view, nothing is built and m_buttonsPanel keeps its previous value;
        // otherwise a fresh adapter replaces the old one.
        if (panel != null) {
            m_buttonsPanel = new ContractDetails4ButtonsPanelAdapter(this);
            m_buttonsPanel.init(panel);
        }
    }

    @Override
    public boolean hasRecord() {
        Record record = record();
        // A record whose security type is still null does not count as a record.
        return record != null && record.secType() != null;
    }

    @Override
    public Record record() {
        return fragmentLogic().contractDetailsData().record();
    }

    /** No orders or alerts in a read-only session. */
    @Override
    public boolean isPanelHidden() {
        return AppController.getInstance().getAuthStateInstance().isReadOnly();
    }

    @Override
    public void onPanelButtonClick(View button) {
        Record record = record();
        int id = button.getId();
        if (id == R.id.btn_buy || id == R.id.btn_sell) {
            Intent intent = new Intent(requireActivity(), NavigationHolder.getWebNavigation().getOrderEditActivityClass());
            intent.putExtra("atws.contractdetails.data", ContractSelectedParcelable.fromRecord(record));
            // The buy button gives side 'B'; the sell button gives 'S'.
            intent.putExtra("atws.act.contractdetails.orderSide", id == R.id.btn_buy ? 'B' : 'S');
            startActivity(intent);
        } else if (id == R.id.create_alert) {
            ContractDetails4Menu.createAlert(fragmentLogic().contractDetailsData(), requireActivity());
        } else if (id == R.id.add_to_watchlist) {
            // The watchlist item is built from the record's id, symbol, security type, exchange
            // and currency.
            QuoteItem item = new QuoteItem.Builder(record.getContractId()).symbol(record.symbol()).secType(record.secType())
                    .exchange(record.exchange()).currency(record.currency()).build();
            ImpactQuotesUtils.addToWatchlist(Collections.singletonList(item), ContractSelector.QuickAddToWatchlist.ADD,
                    LocalBroadcastManager.getInstance(requireContext()));
        }
    }

    private void setupTabs() {
        ViewPager2 pager = findViewById(R.id.cd4_tabs_pager);
        TabLayout tabs = findViewById(R.id.cd4_tabs);
        // Returns quietly when the views are absent, so calls made before the layout exists do
        // nothing.
        if (pager == null || tabs == null) {
            return;
        }
        m_adapter = new ContractDetails4TabsPagerAdapter(this, fragmentLogic().contractDetailsData());
        pager.setAdapter(m_adapter);
        // The title lambda captures this local copy, so it keeps using this adapter even after
        // m_adapter is replaced.
        ContractDetails4TabsPagerAdapter adapter = m_adapter;
        if (m_tabsMediator != null) {
            m_tabsMediator.detach();
        }
        m_tabsMediator = new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(adapter.getPageTitle(position)));
        m_tabsMediator.attach();
    }

    /** The action menu of the contract on the tab shown. */
    public List<PageConfigContext> actionMenu() {
        ViewPager2 pager = findViewById(R.id.cd4_tabs_pager);
        // Returns an empty menu when there is no pager, no adapter or no tabs.
        if (m_adapter == null || pager == null || m_adapter.tabDescriptors.isEmpty()) {
            return Collections.emptyList();
        }
        // The current item is clamped to the last descriptor: with 2 tabs and a current item of 3,
        // index 1 is used.
        return ContractDetails4Menu.createActionMenu(fragmentLogic().contractDetailsData(), this,
                (ContractDetails4TabDescriptor) m_adapter.tabDescriptors.get(Math.min(pager.getCurrentItem(), m_adapter.tabDescriptors.size() - 1)));
    }
}
