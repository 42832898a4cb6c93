/*
 * Carries an order's encoded conditions and an editable flag inside an Intent as a Parcelable;
 * OrderConditionsActivity.startForResult puts it under DATA_EXTRA. writeToParcel and the Parcel
 * constructor must handle the two fields in the same order: the string first, then the flag as an
 * int.
 */
package atws.activity.orders.orderconditions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the order conditions screen edits: the conditions of an order (as the server encodes them)
 * and whether they may be changed.
 */
public class OrderConditionsData implements Parcelable {
    private final String m_conditions;
    private final boolean m_editable;

    public OrderConditionsData(String conditions, boolean editable) {
        m_conditions = conditions;
        m_editable = editable;
    }

    protected OrderConditionsData(Parcel in) {
        m_conditions = in.readString();
        // Any nonzero int reads as true, while writeToParcel only ever writes 1 or 0.
        m_editable = in.readInt() != 0;
    }

    public String conditions() {
        return m_conditions;
    }

    public boolean editable() {
        return m_editable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_conditions);
        dest.writeInt(m_editable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel and to make typed arrays of it.
     */
    public static final Creator<OrderConditionsData> CREATOR = new Creator<OrderConditionsData>() {
        @Override
        public OrderConditionsData createFromParcel(Parcel in) {
            return new OrderConditionsData(in);
        }

        @Override
        public OrderConditionsData[] newArray(int size) {
            return new OrderConditionsData[size];
        }
    };
}
