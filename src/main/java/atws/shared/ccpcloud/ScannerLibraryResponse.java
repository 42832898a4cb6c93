/*
 * Second step of adding a library scanner. When the update reply arrives, it saves a scanner page
 * locally from the owner's id and name, with the stored hash as the description and the JSON text
 * as the body. Failures go to the owner's callback when one is set.
 */
package atws.shared.ccpcloud;

import aa.MessageResponseHandler;

import atws.shared.activity.quotes.QuotePageType;

import cb.MessageProxy;

import org.json.JSONObject;

public class ScannerLibraryResponse extends MessageResponseHandler {
    public final ScannerLibraryListener owner;
    public final String hash;
    public final JSONObject data;

    public ScannerLibraryResponse(ScannerLibraryListener listener, String hash, JSONObject object) {
        this.owner = listener;
        this.hash = hash;
        this.data = object;
    }

    @Override
    public void onFailure(String error) {
        if (owner.callback != null) {
            owner.callback.onFail(error);
        }
    }

    @Override
    public void onMessage(MessageProxy messageProxy) {
        // create is false, so savePageIntoPersistence resets the new page before it inserts it at
        // the top.
        WatchlistToCcpStorageMgr.savePageWithExtras(
                QuotePageType.SCANNER, owner.scannerId, owner.serverName, owner.isNew, owner.callback,
                false,
                hash, data.toString()
        );
    }
}
