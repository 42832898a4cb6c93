/*
 * Parcelable record of device identifiers collected per user. It is kept as three parallel lists
 * of user names, identifier keys and identifier values, where one index across the three lists is
 * one entry. Entries are added with addEntry, described for display by describe, and saved as
 * credentials by storeAll. They survive parceling because writeToParcel and the Parcel constructor
 * use the same list order. A static helper also builds the market-data availability dialog that
 * reports the user's choice to a callback.
 */
package atws.shared.activity.base;

import ac.KeyValuePair;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import atws.shared.util.BaseUIUtil;

import atws.shared.dialogs.NavigationHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import res.StringIds;
import resources.StringResources;

public class DeviceIdentifier implements Parcelable {

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<DeviceIdentifier> CREATOR =
            new Creator<DeviceIdentifier>() {
                public DeviceIdentifier createFromParcel(Parcel in) {
                    return new DeviceIdentifier(in);
                }

                public DeviceIdentifier[] newArray(int size) {
                    return new DeviceIdentifier[size];
                }
            };

    /**
     * names, ids and values must stay the same length, since index i in each list belongs to the
     * same entry.
     */
    public final ArrayList names = new ArrayList();
    public final ArrayList ids = new ArrayList();
    public final ArrayList values = new ArrayList();

    public DeviceIdentifier() {
    }

    @SuppressWarnings("unchecked")
    public DeviceIdentifier(Parcel in) {
        this();
        ClassLoader classLoader = getClass().getClassLoader();
        in.readList(names, classLoader);
        in.readList(ids, classLoader);
        in.readList(values, classLoader);
    }

    /**
     * Positive reports true, negative reports false, and cancelling with back or an outside tap
     * clears storage instead of reporting a choice.
     */
    public static AlertDialog createDataAvailabilityDialog(Context context, final MktAvailabilityCallback cancel) {
        return BaseUIUtil.createDialogBuilder(context)
            .setMessage(cancel.getMdDialogMessage())
            .setPositiveButton(StringIds.DATA_AVAILABILITY_POSITIVE, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    cancel.onDataAvailabilitySelected(true);
                }
            })
            .setNegativeButton(StringIds.DATA_AVAILABILITY_NEGATIVE, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    cancel.onDataAvailabilitySelected(false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel.clearStorage();
                }
            })
            .create();
    }

    /**
     * Maintain entrance order. This collections will be used to maintain
     * fill in values.
     */
    public boolean addEntry(String userName, KeyValuePair deviceIdentifier) {
        // A new entry is rejected if the name and the key each appear anywhere, even in different
        // entries. For example, with (a,k1) and (b,k2) stored, adding (a,k2) returns false.
        if (names.contains(userName) && ids.contains(deviceIdentifier.key())) {
            return false;
        }
        names.add(userName);
        ids.add(deviceIdentifier.key());
        values.add(deviceIdentifier.value());
        return true;
    }

    public void clear() {
        names.clear();
        ids.clear();
        values.clear();
    }

    /**
     * Joins the distinct names with ", " after a leading space; HashSet gives no fixed order. For
     * example, names [a, b, a] yield " a, b" or " b, a". The index check places no comma after the
     * last name.
     */
    public CharSequence describe() {
        int size = names.size();
        Set<String> uniqueNames = new HashSet<String>(names);
        StringBuffer buffer = new StringBuffer(size * 5);
        buffer.append(" ");
        int index = -1;
        for (String uniqueName : uniqueNames) {
            index+= 1;
            buffer.append(uniqueName);
            if (index < uniqueNames.size() - 1) {
                buffer.append(", ");
            }
        }
        return StringResources.getString(
            StringIds.DEVICE_IDENTIFIER_USERS, buffer.toString());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Stores each value with the id at the same index. The session is cleared once only if at
     * least one entry was stored, so an empty instance leaves storage untouched.
     */
    public void storeAll(boolean isNotMdcSession) {
        // store devices values
        for (int i = 0; i < values.size(); i++) {
            NavigationHolder.userStorage().storeCredentials(
                (String) values.get(i),
                (String) ids.get(i),
                isNotMdcSession);
        }

        if (values.size() > 0) {
            NavigationHolder.userStorage().clearSession();
        }
    }

    /**
     * Write order is names, ids, values and must match the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(names);
        out.writeList(ids);
        out.writeList(values);
    }

}
