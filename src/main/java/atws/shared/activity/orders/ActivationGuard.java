package atws.shared.activity.orders;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved state of an order edit screen: which of its fields the user changed (dirty flags,
 * one per field), the side the user chose and the entry modes (quantity or amount entry, cross
 * currency), so a re-created screen keeps them.
 */
public class ActivationGuard implements Parcelable {
    /**
     * Flag bits of getFlags().
     */
    public static final int FLAG_QUANTITY_MODE = 1;
    public static final int FLAG_CROSS_CURRENCY = 2;

    private boolean[] m_dirtyFlags;
    private char m_side;
    private boolean m_quantityMode;
    private boolean m_crossCurrency;

    public ActivationGuard() {
    }

    protected ActivationGuard(Parcel in) {
        m_dirtyFlags = in.createBooleanArray();
        m_side = (char) in.readInt();
        m_quantityMode = in.readInt() != 0;
        m_crossCurrency = in.readInt() != 0;
    }

    /**
     * A flag written to a parcel as an int (1 true, 0 false), as toInt writes it.
     */
    public static boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    public boolean[] getDirtyFlags() {
        return m_dirtyFlags;
    }

    public void setDirtyFlags(boolean[] dirtyFlags) {
        m_dirtyFlags = dirtyFlags;
    }

    /**
     * The side the user chose ('B', 'S'); 0 when none was saved.
     */
    public char getSide() {
        return m_side;
    }

    public void setSide(char side) {
        m_side = side;
    }

    public void setQuantityMode(boolean quantityMode) {
        m_quantityMode = quantityMode;
    }

    public void setCrossCurrency(boolean crossCurrency) {
        m_crossCurrency = crossCurrency;
    }

    /**
     * The entry modes as flag bits (FLAG_QUANTITY_MODE, FLAG_CROSS_CURRENCY).
     */
    public int getFlags() {
        return (m_quantityMode ? FLAG_QUANTITY_MODE : 0) | (m_crossCurrency ? FLAG_CROSS_CURRENCY : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(m_dirtyFlags);
        dest.writeInt(m_side);
        dest.writeInt(m_quantityMode ? 1 : 0);
        dest.writeInt(m_crossCurrency ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivationGuard> CREATOR = new Creator<ActivationGuard>() {
        @Override
        public ActivationGuard createFromParcel(Parcel in) {
            return new ActivationGuard(in);
        }

        @Override
        public ActivationGuard[] newArray(int size) {
            return new ActivationGuard[size];
        }
    };
}
