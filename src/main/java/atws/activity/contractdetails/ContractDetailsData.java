package atws.activity.contractdetails;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.contractdetails2.ContractDetailsSubscriptionBase;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import contracts.ConidEx;
import control.AppController;
import control.Record;

import recordlisteners.RecordListenable;

/**
 * The contract a contract details screen shows, as it travels in the screen's arguments (under
 * DATA_KEY): its contract id with exchange (conidEx) and security type.
 */
public class ContractDetailsData implements Parcelable {
    public static final String DATA_KEY = "atws.contractdetails.data";

    private final String m_conidEx;
    private final String m_secType;
    /** The picked contract when the arguments carry one (the Impact screen's); else null. */
    private ContractSelectedParcelable m_selection;
    private SecurityType m_shownSecType;

    public ContractDetailsData(String conidEx, String secType) {
        m_conidEx = conidEx;
        m_secType = secType;
    }

    /**
     * The data stored in the arguments.
     *
     * @throws IllegalArgumentException when the arguments hold none
     */
    public ContractDetailsData(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable(DATA_KEY);
        if (parcelable instanceof ContractSelectedParcelable) {
            // The pick of a search, a quote or a position (ContractSelectedParcelable.fromBundle).
            m_selection = (ContractSelectedParcelable) parcelable;
            m_conidEx = m_selection.getContractId().key;
            m_secType = m_selection.getSecTypeCode();
            return;
        }
        ContractDetailsData stored = (ContractDetailsData) parcelable;
        if (stored == null) {
            throw new IllegalArgumentException("No contract details data in " + bundle.keySet());
        }
        m_conidEx = stored.m_conidEx;
        m_secType = stored.m_secType;
        m_selection = stored.m_selection;
    }

    protected ContractDetailsData(Parcel in) {
        m_conidEx = in.readString();
        m_secType = in.readString();
    }

    /**
     * The contract id with its exchange.
     */
    public ConidEx getConid() {
        return new ConidEx(m_conidEx);
    }

    public String getSecType() {
        return m_secType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_KEY, m_selection != null ? m_selection : this);
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_conidEx);
        dest.writeString(m_secType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContractDetailsData> CREATOR = new Creator<ContractDetailsData>() {
        @Override
        public ContractDetailsData createFromParcel(Parcel in) {
            return new ContractDetailsData(in);
        }

        @Override
        public ContractDetailsData[] newArray(int size) {
            return new ContractDetailsData[size];
        }
    };

    /**
     * The record of the contract (its market data), shared with the other screens of the contract.
     */
    public Record record() {
        return AppController.getInstance().getRecord(m_conidEx);
    }

    /**
     * The picked contract: the one the arguments carried, else the record's.
     */
    public ContractSelectedParcelable contractSelection() {
        return m_selection != null ? m_selection : ContractSelectedParcelable.fromRecord(record());
    }

    public String symbol() {
        return contractSelection().quoteItem.getSymbol();
    }

    /**
     * The security type the screen shows: the arguments' until the record's is set.
     */
    public SecurityType secType() {
        return m_shownSecType != null ? m_shownSecType : SecurityType.fromCode(m_secType);
    }

    public void setSecType(SecurityType secType) {
        m_shownSecType = secType;
    }

    /**
     * Whether the contract can be traded: false while the server lists reasons against it.
     */
    public boolean canTrade() {
        return !ContractDetailsUtils2.isTradingIneligible(record());
    }

    public ContractInfo contractInfo() {
        ContractSelectedParcelable selection = contractSelection();
        return new ContractInfo(selection.getContractId(), selection.quoteItem.getCompanyName());
    }

    /**
     * The contract's id and (company) name, as a screen's title and the recent contracts show it.
     */
    public static class ContractInfo {
        private final ContractId m_id;
        private final String m_name;

        public ContractInfo(ContractId id, String name) {
            m_id = id;
            m_name = name;
        }

        public ContractId id() {
            return m_id;
        }

        public String name() {
            return m_name;
        }

        /** The contract on its exchange as text (conid@exchange), or null without an id. */
        public String getConidExchange() {
            return m_id != null ? m_id.getKey() : null;
        }

        @Override
        public String toString() {
            return m_id + " " + m_name;
        }
    }

    public Record getRecord() {
        return record();
    }

    /** The contract as a screen opened from a position is given it: the record holds a position. */
    public boolean isPortfolioSource() {
        Record record = record();
        return record != null && record.showsUnrealizedPnl();
    }

    /** The contract as the order ticket and the trades screen take it. */
    public ContractSelectedParcelable getSelectedContract() {
        return ContractSelectedParcelable.fromRecordAndContract(record(), new ContractId(m_conidEx));
    }

    public String getExchange() {
        return record().exchange();
    }

    /** The listenable gets the contract's record updates through the screen's subscription. */
    public void registerRecordListener(ContractDetailsSubscriptionBase subscription, RecordListenable listenable) {
        subscription.bindRecordListenable(null, listenable);
    }
}
