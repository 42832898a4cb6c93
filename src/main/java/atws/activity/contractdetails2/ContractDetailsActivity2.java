package atws.activity.contractdetails2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.bridge.ActiveSubscription;
import app.contract.select.ContractSelectedParcelable;
import app.performance.PerformanceDetailsPage;
import app.performance.PerformanceDetailsSubscription;
import app.performance.PerformanceDetailsWebViewWrapper;
import atws.activity.base.BaseActivity;
import atws.activity.contractdetails.PositionSectionHolder;
import atws.app.R;
import atws.fragment.addtowatchlists.AddToWatchlistsBottomSheet;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.persistent.PersistentSettings;
import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.util.BaseUIUtil;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import portfolio.PortfolioPosition;

import webapp.section.WebViewFactory;

/**
 * The contract details screen that the navigator's class registry names, for the contract of the
 * intent's "atws.contractdetails.data" or ContractDetailsNavigator's conidEx. Shortest form: the contract's title and its position
 * section (PositionSectionHolder), kept up to date from the record's market data, and the section
 * wrappers (market data; combo legs and margin for a combo; ASX data when the record has it; IBot where the session may
 * ask it), each fed by its FlagsController once the contract's security type is known. The screen's ContractDetails2Subscription owns
 * those controllers, pricing, performance and the live orders; the menu actions (exit strategy, exercise, roll …) do nothing here.
 */
public class ContractDetailsActivity2 extends BaseActivity<AccountDataManager> implements ContractDetailsCallbacks, WebViewFactory {
    private Record m_record;
    private ContractDescription2 m_description;
    private TextView m_title;
    private PositionSectionHolder m_positionSection;
    private final Map<String, BaseCdSectionWrapper> m_sections = new LinkedHashMap<>();
    private SecurityType m_secType = SecurityType.UNKNOWN;

    private final RecordListener m_recordListener = new RecordListener() {
        @Override
        public BondFlagsList flags() {
            return new BondFlagsList(RequestConstants.POSITION, RequestConstants.AVG_PRICE, RequestConstants.MARKET_VALUE,
                    RequestConstants.UNREALIZED_PNL, RequestConstants.DAILY_PNL, RequestConstants.REALIZED_PNL);
        }

        @Override
        public void onRecordChanged(Record record) {
            runOnUiThread(ContractDetailsActivity2.this::bindRecord);
        }
    };

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.contract_details_2);
        // The contract: a picked contract (quote rows, search) or the conidEx that ContractDetailsNavigator passes.
        ContractSelectedParcelable contract = getIntent().getExtras() == null ? null : ContractSelectedParcelable.fromIntent(getIntent());
        String conidEx = contract != null ? contract.getContractId().key : getIntent().getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA);
        m_record = AppController.getInstance().getRecord(conidEx);
        m_title = findViewById(R.id.contract_title);
        getLayoutInflater().inflate(R.layout.add_to_watchlist_button, (ViewGroup) m_title.getParent()).findViewById(R.id.add_to_watchlist)
                .setOnClickListener(v -> AddToWatchlistsBottomSheet.show(this, ContractSelectedParcelable.fromRecordAndContract(m_record, new ContractId(conidEx)).quoteItem));
        ContractDescription2 description = (contract != null ? contract : ContractSelectedParcelable.fromRecordAndContract(m_record, new ContractId(conidEx))).getContractDetails();
        m_description = description;
        ViewGroup sections = findViewById(R.id.cd_sections);
        addSection(new MarketDataSection(sections, this, description));
        if (m_record.isCombo()) {
            addSection(new ComboLegsSection(sections, this, description));
            addSection(new ContractDetailsMarginSection(sections, this, description));
        }
        addSection(new AsxDataSection(sections, this, description));
        // The IBot section shows where the server lets the session ask IBot.
        if (AppController.getInstance().features().allowIBot()) {
            addSection(new AskIBotSection(this, sections, description));
        }
        m_positionSection = new PositionSectionHolder(findViewById(R.id.position_section), this) {
            @Override
            public void onExitStrategy() {
                exitStrategy(null);
            }
        };
    }

    /** The contract's subscription (sections, pricing, performance, live orders), kept under the contract's key. */
    @Override
    public AccountDataManager createSubscription() {
        return new ContractDetails2Subscription(this, m_record);
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return ContractDetailsSubscriptionBase.createKey(this);
    }

    private BaseContractDetailsSubscription subscription() {
        return (BaseContractDetailsSubscription) getSubscription();
    }

    @Override
    public void onResumeGuarded() {
        BaseContractDetailsSubscription subscription = subscription();
        for (BaseCdSectionWrapper section : m_sections.values()) {
            section.flagsController().onAttach(this);
        }
        subscription.removeOrphanSections(this);
        // Bound once the sections' controllers are there: the record handed at once enables them by its security type.
        subscription.bind(this);
        subscription.ensurePricingSubscription();
        subscription.ensurePerformanceSubscription(this);
        bindRecord();
    }

    @Override
    public void onPauseGuarded() {
        subscription().unbind(this);
        subscription().unsubscribe();
    }

    @Override
    public void onDestroyGuarded() {
        m_positionSection.disposeHelper();
        for (BaseCdSectionWrapper section : m_sections.values()) {
            section.destroy();
        }
        BaseContractDetailsSubscription subscription = subscription();
        subscription.release(this);
        if (isFinishing()) {
            subscription.unsubscribeAllSections();
            ActiveSubscription.unsubscribe(subscription);
        }
    }

    /** The listener of the screen's record (title and position section), which the subscription binds while the screen shows. */
    public RecordListener recordListenable() {
        return m_recordListener;
    }

    /** The table of the contract's live orders; this screen shows none yet, so the subscription binds no table. */
    public BaseTableAdapter adapter() {
        return null;
    }

    public void bindTable() {
        subscription().resumeJaltaVio();
    }

    public void unbindTable() {
        subscription().pauseJaltaVio();
    }

    private void addSection(BaseCdSectionWrapper section) {
        m_sections.put(section.sectionId(), section);
    }

    /** The section shown under the id; null when the screen has none. */
    public BaseCdSectionWrapper getSection(String sectionId) {
        return m_sections.get(sectionId);
    }

    private void bindRecord() {
        m_positionSection.bindContractTitle(m_title, m_record);
        m_positionSection.bind(m_record, 0);
        SecurityType secType = SecurityType.fromCode(m_record.secType());
        if (!SecurityType.isUnknownType(secType) && secType != m_secType) {
            m_secType = secType;
            subscription().refreshJaltaVio(secType);
        }
        // Performance shows once the record says the contract's data is deferred; its section's web view is bound again on return.
        subscription().ensurePerformanceSubscription(this);
        PerformanceDetailsSubscription performance = subscription().performanceDetails;
        if (performance != null && performance.hostView() == null) {
            performance.onBind(this);
        }
        subscription().updatePerformanceQty(m_record);
        // The ASX section shows only for a contract with ASX data.
        BaseUIUtil.setVisible(getSection(PersistentSettings.ASX_DATA_SECTION.key()).sectionView(), m_record.asxData() != null);
    }

    /** The position of the contract as a number; 0 when there is none. */
    public double getPosition() {
        String position = m_record.position();
        try {
            return position == null || position.isEmpty() ? 0 : Double.parseDouble(position.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public Record record() {
        return m_record;
    }

    @Override
    public boolean launchedFromContractDetails() {
        return false;
    }

    @Override
    public void updatePartitionAllocations() {
    }

    @Override
    public CharSequence headerTitle() {
        return m_title.getText();
    }

    @Override
    public void openLegsWatchList() {
    }

    @Override
    public void exitStrategy(String strategyName) {
    }

    @Override
    public void onDeliveryIntent() {
    }

    @Override
    public void onExchangePosition() {
    }

    @Override
    public void exerciseOption() {
    }

    @Override
    public void rollPosition() {
    }

    @Override
    public void createOrder(char sideStr, boolean advice, PortfolioPosition selectedPosition) {
    }

    @Override
    public OrderEntryContainer eventListener() {
        return null;
    }

    /** The web view of the performance section (the only web-app section this screen binds), built with the section when first asked for. */
    @Override
    public PerformanceDetailsWebViewWrapper webViewWrapper(String subscriptionKey) {
        String key = PersistentSettings.instance.getSessionKey();
        PerformanceDetailsPage page = (PerformanceDetailsPage) getSection(key);
        if (page == null) {
            page = new PerformanceDetailsPage(findViewById(R.id.cd_sections), this, m_description);
            addSection(page);
        }
        page.onVisibilityChanged(true);
        return page.sectionWebApp();
    }
}
