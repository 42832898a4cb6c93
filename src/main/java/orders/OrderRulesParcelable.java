/*
 * Carries the order types and times in force as two string lists across a Parcel, so another
 * screen can rebuild them. The public constructor turns each order type into text (an OrderParam
 * via String.valueOf of its orderType(), anything else via String.valueOf), and each time in force
 * likewise. The Parcel constructor reads the lists back in the same order that writeToParcel
 * writes them.
 */
package orders;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The order types and times in force of the order rules, handed to another screen. Order types go
 * as their codes.
 */
public class OrderRulesParcelable implements Parcelable {
    /**
     * Android rebuilds instances through this field; createFromParcel hands off to the Parcel
     * constructor.
     */
    public static final Creator<OrderRulesParcelable> CREATOR = new Creator<OrderRulesParcelable>() {
        @Override
        public OrderRulesParcelable createFromParcel(Parcel in) {
            return new OrderRulesParcelable(in);
        }

        @Override
        public OrderRulesParcelable[] newArray(int size) {
            return new OrderRulesParcelable[size];
        }
    };

    private final ArrayList<String> m_orderTypes = new ArrayList<>();
    private final ArrayList<String> m_tifTypes = new ArrayList<>();

    /**
     * The lists are raw, so elements may be of any type. A null list leaves its side empty, and a
     * null element becomes the text "null".
     */
    public OrderRulesParcelable(List orderTypes, List tifTypes) {
        if (orderTypes != null) {
            for (Object o : orderTypes) {
                m_orderTypes.add(o instanceof OrderParam ? String.valueOf(((OrderParam) o).orderType()) : String.valueOf(o));
            }
        }
        if (tifTypes != null) {
            for (Object o : tifTypes) {
                m_tifTypes.add(String.valueOf(o));
            }
        }
    }

    /**
     * The reads must follow writeToParcel's order, order types first; swapped reads would exchange
     * the two lists.
     */
    protected OrderRulesParcelable(Parcel in) {
        in.readStringList(m_orderTypes);
        in.readStringList(m_tifTypes);
    }

    /**
     * The live field is returned, so a caller's edits change what writeToParcel sends.
     */
    public List<String> orderTypes() {
        return m_orderTypes;
    }

    public List<String> tifTypes() {
        return m_tifTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(m_orderTypes);
        dest.writeStringList(m_tifTypes);
    }
}
