package ja;

import feature.fyi.lib.model.DeliveryPrefs;

/**
 * Told the result of a request for the FYI delivery preferences.
 */
public interface DeliveryPrefsFetchCallback {
    void onError(String error);

    void onLoaded(DeliveryPrefs.Response response);

    void onOk(int permId);
}
