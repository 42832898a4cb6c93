package app.auth;

import AlvoVik.IPlatformAccessor;
import AlvoVik.ReportingConfig;

import auth.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the key's credentials from the device.
 */
public final class PhoneAuthUtils {
    private PhoneAuthUtils() {
    }

    /**
     * The key's credentials ({"serialNo": ...}) when pass unlocks the activated key (its SHA-1
     * matches the stored PIN hash); null otherwise.
     */
    public static JSONObject readKeys(boolean debugFlag, String pin, String pass, ReportingConfig fileStorage, KeyStorage storage,
            IPlatformAccessor platformAccessor) throws JSONException {
        if (fileStorage.serialNo == null || pass == null || !CryptoUtils.hashToHex("SHA-1", pass).equals(fileStorage.pinHash)) {
            platformAccessor.log("LorvaVia Reporting", 4, "readKeys(): the key can't be unlocked");
            return null;
        }
        if (debugFlag) {
            platformAccessor.log("LorvaVia Reporting", 1, "readKeys(): key " + fileStorage.serialNo + " unlocked");
        }
        return new JSONObject().put("serialNo", fileStorage.serialNo);
    }
}
