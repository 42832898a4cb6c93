/*
 * Handles the reply to a scanner load request from runScanner. It builds a ScannerDefinition from
 * the returned JSON and server name, then starts the scan through AppController. A
 * ScannerRunResponse reports the rows or the failure to callback. callback is used without a null
 * check, so it must be set.
 */
package atws.shared.ccpcloud;

import aa.JsonResponseHandler;

import ac.ScannerDefinition;

import cb.MessageProxy;

import db.IdGenerator;

import org.json.JSONObject;

import utils.ResponseCallback;

import control.AppController;

public class ScannerRunListener extends JsonResponseHandler {
    public final String scannerId;
    public final ResponseCallback callback;
    /**
     * Filled from runScanner's saveHashValue argument and copied into each ScannerResult.
     */
    public final boolean isNew;

    public ScannerRunListener(String id, ResponseCallback callback, boolean isNew) {
        this.scannerId = id;
        this.callback = callback;
        this.isNew = isNew;
    }

    @Override
    public void onRequestError(String error) {
        callback.onFail(error);
    }

    @Override
    public void onJson(JSONObject data, MessageProxy messageProxy) {
        final String serverName = messageProxy.getString(IdGenerator.SERVER_NAME.id());
        final String hash = messageProxy.getString(IdGenerator.HASH.id());

        WatchlistToCcpStorageMgr.getLogger().debug(".runScanner Scanner parameters for Scanner id = " + scannerId + " Server name = " + serverName + " Hash = " + hash + " data = " + data);

        // The server name comes from this reply. It is also handed to ScannerRunResponse for the
        // result.
        final ScannerDefinition run = ScannerDefinition.fromJson(serverName, data);
        AppController.getInstance().runScanner(
                run,
                new ScannerRunResponse(this, serverName)
        );
    }
}
