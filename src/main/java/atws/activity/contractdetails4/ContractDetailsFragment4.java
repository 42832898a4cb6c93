package atws.activity.contractdetails4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.SubscriptionRegistry;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import control.Record;
import control.RecordUiCallback;

/**
 * One contract of the contract details (version 4) screen: its tabs (ContractDetails4TabsPagerAdapter over the
 * subscription's tab descriptors), the overnight trading link the server gives, and the registry of its section
 * subscriptions. The tabs are built again when the record changes what they show or the tab editor closed.
 */
public class ContractDetailsFragment4 extends ContractDetails4BaseFragment<ContractDetails4Subscription> implements SubscriptionRegistry {
    private final Map<Integer, BaseSubscription> m_sections = new ConcurrentHashMap<>();
    private ContractDetails4TabsPagerAdapter m_adapter;
    private TabLayoutMediator m_tabsMediator;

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
        return m_sections.get(config.ordinal());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i8_contract_details_4_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        setupTabs();
        // The overnight trading "learn more" link shows once the server gave it; a tap opens it.
        View overnightLink = view.findViewById(R.id.cd4_overnight_link);
        overnightLink.setOnClickListener(v -> getSubscription().refreshOrderButtons());
        getSubscription().observeHasOvernightLink(getViewLifecycleOwner(),
                hasLink -> BaseUIUtil.setVisible(overnightLink, Boolean.TRUE.equals(hasLink)));
    }

    @Override
    public void onResumeGuarded() {
        if (getSubscription().getTabsEditorClosed().getAndSet(false)) {
            getSubscription().rebuildTabs();
            setupTabs();
        }
        if (getSubscription().getBuysellOrderChanged().getAndSet(false)) {
            refreshButtonsPanel();
        }
    }

    @Override
    public void updateFromRecordUi(Record record, RecordUiCallback callback) {
        ContractDetails4Subscription subscription = getSubscription();
        if (subscription != null && subscription.updateFromRecord(record)) {
            subscription.rebuildTabs();
            if (m_adapter == null || !m_adapter.tabDescriptors.equals(subscription.getTabDescriptors())) {
                setupTabs();
            }
        }
    }

    /**
     * The buy and sell buttons' order changed: the buttons panel (ContractDetails4ButtonsPanelAdapter, not in this
     * build yet) would show them again.
     */
    public void refreshButtonsPanel() {
        logger().debug(".refreshButtonsPanel: this screen has no buttons panel yet");
    }

    private void setupTabs() {
        ViewPager2 pager = findViewById(R.id.cd4_tabs_pager);
        TabLayout tabs = findViewById(R.id.cd4_tabs);
        if (pager == null || tabs == null) {
            return;
        }
        m_adapter = new ContractDetails4TabsPagerAdapter(this, fragmentLogic().contractDetailsData());
        pager.setAdapter(m_adapter);
        ContractDetails4TabsPagerAdapter adapter = m_adapter;
        if (m_tabsMediator != null) {
            m_tabsMediator.detach();
        }
        m_tabsMediator = new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(adapter.getPageTitle(position)));
        m_tabsMediator.attach();
    }
}
