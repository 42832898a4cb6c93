package ac;

import java.util.List;

/**
 * Receives the result of a scanner run.
 */
public interface ScannerResultListener {

    void onScanResult(List rows);

    void onScanFailed(String[] reasons);
}
