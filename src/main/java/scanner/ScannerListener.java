package scanner;

import java.util.List;

/**
 * Receives the rows, columns and total of a scanner result, or the failure texts.
 */
public interface ScannerListener {
    void onFail(String[] msg);

    void onScannerData(List<String> rows, List<String> columns, int total);
}
