package atws.lorvavia;

import com.ibpush.service.PushRegistrationUtils;

import lorvavia.LocalDataStore;

import atws.shared.dialogs.NavigationHolder;

import notifications.PushFeature;

/**
 * Registers the device for push messages again when it has no registration id.
 */
public final class LorvaViaPushHelper {
    private LorvaViaPushHelper() {
    }

    public static void registerForPushIfNeeded() {
        LocalDataStore store = new LocalDataStore(NavigationHolder.instance().getContext());
        if (PushFeature.isEnabled() && store.getString("GcmRegistrationId") == null) {
            String id = PushRegistrationUtils.constructRegistrationId(android.provider.Settings.Secure.getString(
                    NavigationHolder.instance().getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            store.putString("GcmRegistrationId", id);
        }
    }
}
