package atws.activity.contractdetails4.config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.ContractDetails4GfisTabFragment;
import atws.activity.contractdetails4.ContractDetails4TabFragment;
import atws.app.R;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.SecurityType;
import control.ControlState;
import mktdata.BondFlagsList;
import portfolio.PartitionFlags;
import resources.StringResources;

/**
 * The tabs of the contract details (version 4) screen: each has a one-letter code, a title and the sections it
 * shows. "fake" is the pager's placeholder page; it is never one of the contract's tabs.
 */
public enum ContractDetails4TabDescriptor {
    quote('Q', R.string.I8_CD4_TAB_QUOTE, ContractDetails4SectionDescriptor.MKT_DATA, ContractDetails4SectionDescriptor.CHART, ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN,
            ContractDetails4SectionDescriptor.ASX, ContractDetails4SectionDescriptor.FUTURE_SPREAD, ContractDetails4SectionDescriptor.CALENDAR,
            ContractDetails4SectionDescriptor.RELATED_POSITIONS, ContractDetails4SectionDescriptor.BOOK),
    company('C', R.string.I8_CD4_TAB_COMPANY, ContractDetails4SectionDescriptor.FUNDAMENTALS_COMPANY),
    fake('F', R.string.I8_CD4_TAB_QUOTE);

    private final char m_code;
    private final int m_titleId;
    private final List<ContractDetails4SectionDescriptor> m_sections;

    ContractDetails4TabDescriptor(char code, int titleId, ContractDetails4SectionDescriptor... sections) {
        m_code = code;
        m_titleId = titleId;
        m_sections = Collections.unmodifiableList(Arrays.asList(sections));
    }

    /**
     * The contract's tabs in their default order.
     */
    public static List<ContractDetails4TabDescriptor> getTabs() {
        return Arrays.asList(quote, company);
    }

    /**
     * The tabs the contract shows: in the order the user saved (the tab editor stores the tabs' codes), the tabs
     * the saved order does not name after them in their default order.
     */
    public static List<ContractDetails4TabDescriptor> getTabs(ContractDetailsData data) {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        String saved = storage != null ? storage.getXmlPath() : null;
        List<ContractDetails4TabDescriptor> ordered = new ArrayList<>(getTabs());
        if (saved != null) {
            ordered.sort(Comparator.comparingInt(tab -> {
                int idx = saved.indexOf(tab.code());
                return idx < 0 ? Integer.MAX_VALUE : idx;
            }));
        }
        List<ContractDetails4TabDescriptor> tabs = new ArrayList<>();
        for (ContractDetails4TabDescriptor tab : ordered) {
            if (tab.canShowTab(data)) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    public char code() {
        return m_code;
    }

    /**
     * Whether the contract has this tab: the company tab is for stocks only (the security type the screen was opened
     * with, else the record's once its market data has it).
     */
    public boolean canShowTab(ContractDetailsData data) {
        String secType = data.getSecType() != null && !data.getSecType().isEmpty() ? data.getSecType() : data.record().secType();
        return this != company || SecurityType.STOCK.getCode().equals(secType);
    }

    public String title(ContractDetailsData data) {
        return StringResources.getString(m_titleId);
    }

    /** The sections of the tab, in the order they are shown. */
    public List<ContractDetails4SectionDescriptor> getSections(ContractDetailsData data) {
        return m_sections;
    }

    /** The market data fields of the tab's sections. */
    public BondFlagsList mktDataFlags(ContractDetailsData data) {
        BondFlagsList flags = new BondFlagsList();
        for (ContractDetails4SectionDescriptor section : m_sections) {
            flags.addAll(section.sectionMktDataFlags(data));
        }
        return flags;
    }

    /** The position partitions of the tab's sections. */
    public PartitionFlags partitionFlags(ContractDetailsData data) {
        PartitionFlags flags = new PartitionFlags();
        for (ContractDetails4SectionDescriptor section : m_sections) {
            flags.add(section.sectionPartitionFlags(data));
        }
        return flags;
    }

    /**
     * The tab's page: a tab fragment with the screen's arguments and the tab's key; the global build's tab fragment
     * also shows the forecast trader disclosure.
     */
    public Fragment createFragment(Bundle args, ContractDetailsData data) {
        Fragment fragment = ControlState.isGlobal() ? new ContractDetails4GfisTabFragment() : new ContractDetails4TabFragment();
        args.putString("tab_key", name());
        fragment.setArguments(args);
        return fragment;
    }
}
