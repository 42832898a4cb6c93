package AlvoVik;

import app.auth.KeyStorage;

/**
 * The key's activation record that reporting works from: the key's serial number and the hash
 * (SHA-1, hex) of the PIN that unlocks it, kept in the KeyStorage under SERIAL_NO and PIN_HASH.
 */
public class ReportingConfig {
    public final String serialNo;
    public final String pinHash;

    public ReportingConfig(KeyStorage storage) {
        serialNo = storage.get("SERIAL_NO");
        pinHash = storage.get("PIN_HASH");
    }
}
