package atws.activity.contractdetails4.config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bb.ConstantsHolder;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Stream;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails4.mktpanel.ContractDetails4MktDataFragment;
import atws.activity.contractdetails4.section.ContractDetails4AsxFragment;
import atws.activity.contractdetails4.section.ContractDetails4BookFragment;
import atws.activity.contractdetails4.section.ContractDetails4CalendarFragment;
import atws.activity.contractdetails4.section.ContractDetails4FundamentalsCompanyWebappFragment;
import atws.activity.contractdetails4.section.ContractDetails4FundamentalsMainWebappFragment;
import atws.activity.contractdetails4.section.ContractDetails4FutureSpreadFragment;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionFragment;
import atws.activity.contractdetails4.section.related.ContractDetails4RelatedPositionsFragment;
import atws.shared.web.WebAppParams;
import control.Record;
import mktdata.BondFlagsList;
import mktdata.RequestConstants;
import portfolio.PartitionFlags;

/**
 * The sections of the contract details (version 4) screen: where each is shown, the code the server names it by in
 * a record's allowed sections, the market data fields and position partitions it needs, and the fragment that shows
 * it. MAIN_CONTAINER and TAB_CONTAINER stand for the screen and its tab pages themselves.
 */
public enum ContractDetails4SectionDescriptor {
    MAIN_CONTAINER(null, SectionPosition.MAIN, null, new int[] {RequestConstants.SYMBOL, RequestConstants.SEC_TYPE, RequestConstants.COMPANY_NAME}),
    TAB_CONTAINER(null, SectionPosition.MAIN, null, new int[0]),
    MKT_DATA("mkt_data", SectionPosition.MAIN, ContractDetails4MktDataFragment::new,
            new int[] {RequestConstants.LAST_PRICE, RequestConstants.CHANGE, RequestConstants.CHANGE_PERCENT, RequestConstants.VOLUME}),
    ASX("asx", SectionPosition.MAIN, ContractDetails4AsxFragment::new, new int[] {RequestConstants.ASX_DATA}),
    CHART("chart", SectionPosition.MAIN, ContractDetails4ChartSectionFragment::new, new int[] {RequestConstants.LAST_PRICE}),
    FUTURE_SPREAD("future_spread", SectionPosition.MAIN, ContractDetails4FutureSpreadFragment::new, new int[0]),
    FUNDAMENTALS_MAIN("fundamentals_main", SectionPosition.MAIN, ContractDetails4FundamentalsMainWebappFragment::new, new int[0]),
    FUNDAMENTALS_COMPANY("fundamentals_company", SectionPosition.MAIN, ContractDetails4FundamentalsCompanyWebappFragment::new, new int[0]),
    CALENDAR("calendar", SectionPosition.MAIN, ContractDetails4CalendarFragment::new, new int[0]),
    RELATED_POSITIONS("related_positions", SectionPosition.MAIN, ContractDetails4RelatedPositionsFragment::new, new int[] {RequestConstants.SYMBOL}),
    BOOK("book", SectionPosition.MAIN, ContractDetails4BookFragment::new, new int[0]),
    /**
     * The contract's orders: no section shows them (the server's code names none); the screen's subscription keeps
     * them under this section for the chart's trader lines (ContractDetails4Subscription.ordersSubscription).
     */
    ORDERS(null, SectionPosition.MAIN, null, new int[0]);

    /** Where a section's fragment is shown. */
    public enum SectionPosition {
        MAIN, TOP_PANEL, BOTTOM_SHEET
    }

    public static final String SECTION_KEY = "cd4_section_key";
    public static final String POSITION_KEY = "cd4_section_position";

    /** The code of the section in the record's allowed sections (Record.allowedSections). */
    public final String iServerCodeName;
    private final SectionPosition m_position;
    private final Supplier<Fragment> m_fragment;
    private final int[] m_mktDataFlags;

    ContractDetails4SectionDescriptor(String serverCodeName, SectionPosition position, Supplier<Fragment> fragment, int[] mktDataFlags) {
        iServerCodeName = serverCodeName;
        m_position = position;
        m_fragment = fragment;
        m_mktDataFlags = mktDataFlags;
    }

    public static Stream<ContractDetails4SectionDescriptor> getBottomSheetSections() {
        return Arrays.stream(values()).filter(s -> s.m_position == SectionPosition.BOTTOM_SHEET);
    }

    public static Stream<ContractDetails4SectionDescriptor> getTopPanelSections() {
        return Arrays.stream(values()).filter(s -> s.m_position == SectionPosition.TOP_PANEL);
    }

    /**
     * The arguments of a section's fragment: the contract (as the tab's arguments carry it), the section, where it
     * is shown, the intent counter and the carousel page.
     */
    public static Bundle prepareFragmentBundle(ContractDetails4SectionDescriptor section, Record record, ContractDetailsData data,
            SectionPosition position, int counter, int carouselIdx) {
        Bundle args = data.toBundle();
        args.putString("atws.activity.conidExchange", record != null ? record.conidEx() : data.getConid().key());
        args.putString(SECTION_KEY, section.name());
        args.putString(POSITION_KEY, position.name());
        args.putInt("atws.intent.counter", counter);
        args.putInt("atws.activity.contractdetails4.carousel_idx", carouselIdx);
        return args;
    }

    /**
     * The market data fields the section shows.
     */
    public BondFlagsList sectionMktDataFlags(ContractDetailsData data) {
        return new BondFlagsList(m_mktDataFlags);
    }

    /**
     * The position partitions the section asks for: none by default.
     */
    public PartitionFlags sectionPartitionFlags(ContractDetailsData data) {
        return new PartitionFlags();
    }

    /** The tag of the section's fragment within its tab. */
    public String fragmentTag() {
        return "cd4_section_" + name();
    }

    /**
     * Whether the section shows on the tab for the record: the tab holds it and the server lists its code in the
     * record's allowed sections.
     */
    public boolean sectionAllowed(Record record, ContractDetails4TabDescriptor tab) {
        if (iServerCodeName == null || !tab.getSections(null).contains(this)) {
            return false;
        }
        String allowed = record.allowedSections();
        return allowed != null && Arrays.asList(allowed.split(",")).contains(iServerCodeName);
    }

    public Fragment createFragment() {
        if (m_fragment == null) {
            throw new IllegalStateException("Section " + this + " has no fragment");
        }
        return m_fragment.get();
    }

    /** The type of the server's link that a web section loads its page from; null: none. */
    public ConstantsHolder linkType() {
        return this == CALENDAR ? ConstantsHolder.CD_CALENDAR
                : this == FUNDAMENTALS_MAIN || this == FUNDAMENTALS_COMPANY ? ConstantsHolder.CD_FUNDAMENTALS : null;
    }

    /** The web app of a web section: its page for the record's contract (the address comes with the link of linkType). */
    public WebAppParams restWebAppDataHolder(Record record) {
        return new WebAppParams().setConidExStr(record.conidEx());
    }
}
