/*
 * Order parameters that add one enabled flag, true by default, to the base set and carry it
 * through a Parcel after the base fields.
 */
package atws.impact.orders;

import android.os.Parcel;
import android.os.Parcelable;

import atws.shared.activity.orders.BaseOrderParams;

/**
 * Order params carrying an enabled flag.
 */
public class ImpactOrderParams extends BaseOrderParams {

    public boolean enabled = true;

    public ImpactOrderParams() {
    }

    // <editor-fold desc="Parcelable Implementation">
    public ImpactOrderParams(Parcel source) {
        super(source);
        // Read right after the base fields, matching writeToParcel, which writes it after super;
        // changing either order would misread the flag.
        enabled = readBoolean(source);
    }

    public static final Parcelable.Creator<ImpactOrderParams> CREATOR = new Parcelable.Creator<ImpactOrderParams>() {
        @Override
        public ImpactOrderParams createFromParcel(Parcel source) {
            return new ImpactOrderParams(source);
        }

        @Override
        public ImpactOrderParams[] newArray(int size) {
            return new ImpactOrderParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // </editor-fold>

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // writeToParcel implements fields serialization into output stream represented by 'dest' parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as an int through boolToInt and read back with readBoolean in the Parcel
        // constructor.
        dest.writeInt(boolToInt(enabled));
    }
}
