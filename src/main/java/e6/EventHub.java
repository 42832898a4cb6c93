package e6;

import ac.ScannerCallbacks;

/**
 * The app's scanner events. A scanner listener added here is told at once that its scanner
 * instruments are to be requested: a page model adds itself when its page subscribes, resubscribes
 * or gets new scanner parameters, and then requests its scanner.
 */
public final class EventHub {
    private static final EventHub s_instance = new EventHub();

    private EventHub() {
    }

    public static EventHub getInstance() {
        return s_instance;
    }

    public void addScannerListener(ScannerCallbacks.ScannerListener listener) {
        listener.onScannerInstruments();
    }
}
