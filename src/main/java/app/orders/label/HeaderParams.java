/*
 * Carries the order preview header's values (security type code, contract description, exchange,
 * side code and order data) in immutable fields and moves them through an Android Parcel. create
 * turns the security and transaction types into their codes. The Parcel constructor reads the
 * fields back in the same order that writeToParcel writes them.
 */
package app.orders.label;

import android.os.Parcel;
import android.os.Parcelable;

import atws.shared.activity.orders.OrderDataParcelable;
import atws.shared.sectype.SecurityType;

import control.TransactionType;

/**
 * What the order preview shows in its header: the security type, the contract description, the
 * exchange, the side and the order. Travels in the preview's arguments.
 */
public class HeaderParams implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which calls the protected
     * Parcel constructor.
     */
    public static final Creator<HeaderParams> CREATOR = new Creator<HeaderParams>() {
        @Override
        public HeaderParams createFromParcel(Parcel in) {
            return new HeaderParams(in);
        }

        @Override
        public HeaderParams[] newArray(int size) {
            return new HeaderParams[size];
        }
    };

    private final String m_secTypeCode;
    private final String m_contractDescription;
    private final String m_exchange;
    private final char m_sideCode;
    private final OrderDataParcelable m_orderData;

    public HeaderParams(String secTypeCode, String contractDescription, String exchange, char sideCode, OrderDataParcelable orderData) {
        m_secTypeCode = secTypeCode;
        m_contractDescription = contractDescription;
        m_exchange = exchange;
        m_sideCode = sideCode;
        m_orderData = orderData;
    }

    /**
     * The reads must match writeToParcel's order exactly: three strings, the side as an int, then
     * the order data. Changing the order on one side only would shift every later field.
     */
    protected HeaderParams(Parcel in) {
        m_secTypeCode = in.readString();
        m_contractDescription = in.readString();
        m_exchange = in.readString();
        m_sideCode = (char) in.readInt();
        // Passing OrderDataParcelable's class loader lets the nested parcelable's class be found
        // when it is read.
        m_orderData = in.readParcelable(OrderDataParcelable.class.getClassLoader());
    }

    public static HeaderParams create(SecurityType secType, String contractDescription, String exchange, TransactionType side, OrderDataParcelable orderData) {
        // A null security type gives a null code, and a null side falls back to
        // TransactionType.UNKNOWN's code.
        return new HeaderParams(secType != null ? secType.getCode() : null, contractDescription, exchange,
                side != null ? side.code : TransactionType.UNKNOWN.code, orderData);
    }

    public String secTypeCode() {
        return m_secTypeCode;
    }

    public String contractDescription() {
        return m_contractDescription;
    }

    public String exchange() {
        return m_exchange;
    }

    public char sideCode() {
        return m_sideCode;
    }

    public OrderDataParcelable orderData() {
        return m_orderData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_secTypeCode);
        dest.writeString(m_contractDescription);
        dest.writeString(m_exchange);
        // The side char is widened to an int here and narrowed back by the cast in the Parcel
        // constructor.
        dest.writeInt(m_sideCode);
        dest.writeParcelable(m_orderData, flags);
    }
}
