package ac;

import java.util.Collections;
import java.util.List;

/**
 * The rows a scanner run returned, with the scanner's id and name and whether it is new.
 */
public class ScannerResult {
    public final String scannerId;
    public final String serverName;
    public final boolean isNew;
    public final List rows;

    public ScannerResult(String scannerId, String serverName, boolean isNew, List rows) {
        this.scannerId = scannerId;
        this.serverName = serverName;
        this.isNew = isNew;
        this.rows = rows == null ? Collections.emptyList() : rows;
    }

    @Override
    public String toString() {
        return "ScannerResult[" + scannerId + " " + serverName + " rows=" + rows.size() + "]";
    }
}
