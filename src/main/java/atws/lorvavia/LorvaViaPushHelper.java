package atws.lorvavia;

import com.ibpush.service.PushRegistrationUtils;

import lorvavia.LocalDataStore;

import atws.shared.dialogs.NavigationHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import notifications.PushFeature;
import notifications.PushMessageProcessor;

/**
 * Registers the device for push messages again when it has no registration id, and opens the
 * customer verification screen for a push that asks to verify the customer.
 */
public final class LorvaViaPushHelper {
    private LorvaViaPushHelper() {
    }

    /** A push whose data has a custVerifyCode opens the registry's customer verification screen with the request. */
    private static final PushMessageProcessor.Listener CUSTOMER_VERIFICATION = message -> {
        JSONObject data = message.data();
        String code = data == null ? null : data.optString("custVerifyCode", null);
        if (code != null) {
            Context context = NavigationHolder.instance().getContext();
            Intent intent = new Intent(context, NavigationHolder.getWebNavigation().getLorvaViaCustomerVerificationActivityClass())
                    .putExtra("custVerifyCode", code).putExtra("timestampForHash", data.optString("timestampForHash"))
                    .putExtra("userId", data.optString("userId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
        }
    };

    public static void registerForPushIfNeeded() {
        PushMessageProcessor.addListener(CUSTOMER_VERIFICATION);
        LocalDataStore store = new LocalDataStore(NavigationHolder.instance().getContext());
        if (PushFeature.isEnabled() && store.getString("GcmRegistrationId") == null) {
            String id = PushRegistrationUtils.constructRegistrationId(Settings.Secure.getString(
                    NavigationHolder.instance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            store.putString("GcmRegistrationId", id);
        }
    }
}
