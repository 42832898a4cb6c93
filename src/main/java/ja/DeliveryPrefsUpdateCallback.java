package ja;

/**
 * Told the result of a change (update or removal) of FYI delivery preferences.
 */
public interface DeliveryPrefsUpdateCallback {
    void onError(String error);

    void onOk(int permId);
}
