package ac;

/**
 * Callbacks of the scanner events (see e6.EventHub).
 */
public final class ScannerCallbacks {
    private ScannerCallbacks() {
    }

    /**
     * Told when the scanner instruments of the current scanner page are to be (re)requested, or
     * that they could not be.
     */
    public interface ScannerListener {
        void onScannerInstruments();

        void onError(String errMsg);
    }
}
