/*
 * Turns the outcome of a scan started by ScannerRunListener into a callback. Failure reasons are
 * joined into one log line, while the callback gets a fixed localized message. Result rows are
 * wrapped in a ScannerResult with the owner's id and isNew and the reply's server name.
 */
package atws.shared.ccpcloud;

import java.util.List;

import ac.ScannerResult;
import ac.ScannerResultListener;

import res.StringIds;

import resources.StringResources;

public class ScannerRunResponse implements ScannerResultListener {
    public final ScannerRunListener owner;
    public final String serverName;

    public ScannerRunResponse(ScannerRunListener listener, String serverName) {
        this.owner = listener;
        this.serverName = serverName;
    }

    @Override
    public void onScanFailed(String[] reasons) {

        // Example: reasons {"a","b"} log as "Scanner request fail. Reasons: a b ", with a trailing
        // space. An empty array leaves only the prefix.
        final StringBuilder toErr = new StringBuilder();
        toErr.append("Scanner request fail. Reasons: ");
        for (final String reason : reasons) {
            toErr.append(reason).append(" ");
        }

        WatchlistToCcpStorageMgr.getLogger().err(".runScanner" + toErr);

        owner.callback.onFail(StringResources.getString(StringIds.SCANNER_FAILED));
    }

    @Override
    public void onScanResult(List rows) {
        final ScannerResult result = new ScannerResult(owner.scannerId, serverName, owner.isNew, rows);
        owner.callback.onSuccess(result);
    }
}
