/*
 * Holds the order edit screen's flags and status message and stores them in an Android Parcel, on
 * top of the state that ActivationGuard already writes. writeToParcel and the Parcel constructor
 * handle the base part first and then each field in one fixed order, booleans as ints. A field
 * added here must be written and read at the same position, or every later value is read shifted.
 * A null message is stored as an empty string and read back as null.
 */
package atws.activity.orders;

import android.os.Parcel;
import android.os.Parcelable;

import atws.shared.activity.orders.ActivationGuard;

import l8.StringUtils;

public class OrderEditState extends ActivationGuard {

    /**
     * True on a new instance, like showAdvanced; a state read from a Parcel takes the stored value
     * instead.
     */
    public boolean showPreview = true;
    public boolean overnightTrading;
    public boolean sharesAd;
    public boolean cashQuantityAd;
    public boolean fractionsAd;
    public boolean bondDescription;
    public boolean midPriceHelp;
    /**
     * Has no accessor here; it is only carried through the Parcel.
     */
    public boolean presetInfo;
    public String message;
    /**
     * Has a setter but no getter here.
     */
    public boolean pricePanelVisible;
    public boolean showAdvanced = true;
    public boolean ocaMode;
    public boolean lastPreviewMode;

    public boolean isShowPreview() {
        return showPreview;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String a_message) {
        message = a_message;
    }

    public void setOvernightTrading(boolean a_overnightTrading) {
        overnightTrading = a_overnightTrading;
    }

    public boolean isOvernightTrading() {
        return overnightTrading;
    }

    public void setMidPriceHelp(boolean a_midPriceHelp) {
        midPriceHelp = a_midPriceHelp;
    }

    public boolean isMidPriceHelp() {
        return midPriceHelp;
    }

    public void setShowAdvanced(boolean a_showAdvanced) {
        showAdvanced = a_showAdvanced;
    }

    public boolean isShowAdvanced() {
        return showAdvanced;
    }

    public void setFractionsAd(boolean a_fractionsAd) {
        fractionsAd = a_fractionsAd;
    }

    public boolean isFractionsAd() {
        return fractionsAd;
    }

    public void setLastPreviewMode(boolean a_value) {
        lastPreviewMode = a_value;
    }

    public boolean isLastPreviewMode() {
        return lastPreviewMode;
    }

    public void setSharesAd(boolean a_sharesAd) {
        sharesAd = a_sharesAd;
    }

    public boolean isSharesAd() {
        return sharesAd;
    }

    public void setPricePanelVisible(boolean a_pricePanelVisible) {
        pricePanelVisible = a_pricePanelVisible;
    }

    public void setCashQuantityAd(boolean a_cashQuantityAd) {
        cashQuantityAd = a_cashQuantityAd;
    }

    public boolean isCashQuantityAd() {
        return cashQuantityAd;
    }

    public void setOcaMode(boolean a_ocaMode) {
        ocaMode = a_ocaMode;
    }

    public boolean isOcaMode() {
        return ocaMode;
    }
    public void setBondDescription(boolean a_bondDescription) {
        bondDescription = a_bondDescription;
    }

    public boolean isBondDescription() {
        return bondDescription;
    }

    public void setShowPreview(boolean a_showPreview) {
        showPreview = a_showPreview;
    }

    /**
     * Keeps the field defaults: showPreview and showAdvanced true, all other flags false, message
     * null.
     */
    public OrderEditState() {
    }

    public OrderEditState(Parcel a_in) {
        // The base state is read first, matching writeToParcel, which writes the base first.
        super(a_in);
        showPreview = ActivationGuard.readBoolean(a_in);
        overnightTrading = ActivationGuard.readBoolean(a_in);
        sharesAd = ActivationGuard.readBoolean(a_in);
        cashQuantityAd = ActivationGuard.readBoolean(a_in);
        fractionsAd = ActivationGuard.readBoolean(a_in);
        bondDescription = ActivationGuard.readBoolean(a_in);
        midPriceHelp = ActivationGuard.readBoolean(a_in);
        presetInfo = ActivationGuard.readBoolean(a_in);
        // The message sits between presetInfo and pricePanelVisible in the stored order.
        final String msg = a_in.readString();
        // An empty string reads back as null, so null and "" both round-trip to null.
        message = StringUtils.isEmpty(msg) ? null : msg;
        pricePanelVisible = ActivationGuard.readBoolean(a_in);
        showAdvanced = ActivationGuard.readBoolean(a_in);
        ocaMode = ActivationGuard.readBoolean(a_in);
        lastPreviewMode = ActivationGuard.readBoolean(a_in);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ActivationGuard.toInt(showPreview));
        dest.writeInt(ActivationGuard.toInt(overnightTrading));
        dest.writeInt(ActivationGuard.toInt(sharesAd));
        dest.writeInt(ActivationGuard.toInt(cashQuantityAd));
        dest.writeInt(ActivationGuard.toInt(fractionsAd));
        dest.writeInt(ActivationGuard.toInt(bondDescription));
        dest.writeInt(ActivationGuard.toInt(midPriceHelp));
        dest.writeInt(ActivationGuard.toInt(presetInfo));
        // Null becomes "" because the reading side maps empty back to null.
        dest.writeString(StringUtils.isNotEmpty(message) ? message : "");
        dest.writeInt(ActivationGuard.toInt(pricePanelVisible));
        dest.writeInt(ActivationGuard.toInt(showAdvanced));
        dest.writeInt(ActivationGuard.toInt(ocaMode));
        dest.writeInt(ActivationGuard.toInt(lastPreviewMode));
    }

    /**
     * Android uses this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<OrderEditState> CREATOR = new Parcelable.Creator<OrderEditState>() {

        @Override
        public OrderEditState createFromParcel(Parcel a_in) {
            return new OrderEditState(a_in);
        }

        @Override
        public OrderEditState[] newArray(int a_size) {
            // Array of the requested size with every slot null.
            return new OrderEditState[a_size];
        }
    };

}
