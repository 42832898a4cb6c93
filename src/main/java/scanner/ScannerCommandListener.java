package scanner;

/**
 * Receives parsed scanner replies.
 */
public interface ScannerCommandListener {
    void onFail(String[] msg);

    void onData(ScannerData data);
}
