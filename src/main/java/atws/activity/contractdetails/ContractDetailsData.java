package atws.activity.contractdetails;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import contracts.ConidEx;
import control.AppController;
import control.Record;

/**
 * The contract a contract details screen shows, as it travels in the screen's arguments (under
 * DATA_KEY): its contract id with exchange (conidEx) and security type.
 */
public class ContractDetailsData implements Parcelable {
    public static final String DATA_KEY = "atws.contractdetails.data";

    private final String m_conidEx;
    private final String m_secType;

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
        ContractDetailsData stored = bundle.getParcelable(DATA_KEY);
        if (stored == null) {
            throw new IllegalArgumentException("No contract details data in " + bundle.keySet());
        }
        m_conidEx = stored.m_conidEx;
        m_secType = stored.m_secType;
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
        bundle.putParcelable(DATA_KEY, this);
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
    public Record getRecord() {
        return record();
    }

    /** The contract as a screen opened from a position is given it: the record holds a position. */
    public boolean isPortfolioSource() {
        Record record = record();
        return record != null && record.showsUnrealizedPnl();
    }

    /** The contract as the order ticket and the trades screen take it. */
    public app.contract.select.ContractSelectedParcelable getSelectedContract() {
        return app.contract.select.ContractSelectedParcelable.fromRecordAndContract(record(), new atws.shared.sectype.ContractId(m_conidEx));
    }

    public String getExchange() {
        return record().exchange();
    }
}
