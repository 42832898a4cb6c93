/*
 * Handles the reply to a scanner get-and-subscribe request sent by addScannerFromLibrary. On
 * success it reads the hash from the reply and sends a scanner update that carries a single key:
 * scannerId with that hash. The ScannerLibraryResponse for this second request then saves the page
 * locally. Request errors go to callback.onFail when a callback is set.
 */
package atws.shared.ccpcloud;

import aa.JsonResponseHandler;

import cb.MessageProxy;

import ccpcloud.CcpItemKey;
import ccpcloud.ScannerStorageMessage;

import db.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utils.ResponseCallback;

public class ScannerLibraryListener extends JsonResponseHandler {
    public final String scannerId;
    public final String serverName;
    /**
     * ScannerLibraryResponse passes this on in the isReadOnly position of savePageWithExtras.
     */
    public final boolean isNew;
    public final ResponseCallback callback;

    public ScannerLibraryListener(String id, String scannerServerName, boolean isNew, ResponseCallback callback) {
        this.scannerId = id;
        this.serverName = scannerServerName;
        this.isNew = isNew;
        this.callback = callback;
    }

    @Override
    public void onRequestError(String error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }

    @Override
    public void onJson(JSONObject data, MessageProxy messageProxy) {
        // This local serverName hides the field and is only logged. The saved page uses the name
        // the caller passed in.
        final String serverName = messageProxy.getString(IdGenerator.SERVER_NAME.id());
        final String hash = messageProxy.getString(IdGenerator.HASH.id());

        WatchlistToCcpStorageMgr.getLogger().debug(".addScannerFromLibrary: Scanner parameters for Scanner id = " + scannerId + " Server name = " + serverName + " Hash = " + hash + " data = " + data);

        List<CcpItemKey> arr = new ArrayList<>();

        // The key's id is the scanner being added, and its hash is the value taken from this
        // reply.
        arr.add(new CcpItemKey() {
            @Override
            public String getId() {
                return scannerId;
            }

            @Override
            public String getHash() {
                return hash;
            }
        });

        // hash and the JSON data travel with the response handler, so the page can be saved with
        // its body once the update reply arrives.
        WatchlistToCcpStorageMgr.getController().sendCcpRequest(
                ScannerStorageMessage.update(arr),
                new ScannerLibraryResponse(this, hash, data)
        );
    }
}
