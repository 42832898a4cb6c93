package atws.shared.activity.orders;

import android.os.Parcel;

/**
 * The saved state of an order edit screen (see ActivationGuard) that order screens extend with
 * their own values.
 */
public class BaseOrderParams extends ActivationGuard {
    public BaseOrderParams() {
    }

    protected BaseOrderParams(Parcel in) {
        super(in);
    }

    /**
     * Reads a flag written with boolToInt.
     */
    public static boolean readBoolean(Parcel in) {
        return in.readInt() != 0;
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
