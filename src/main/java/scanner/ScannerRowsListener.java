package scanner;

/**
 * Receives the whole scanner state of each reply, or the failure texts.
 */
public interface ScannerRowsListener {
    void onFail(String[] msg);

    void onScannerData(ScannerState state);
}
