/*
 * Called back by ScannerParamsCommand with each parsed reply or with the failure reason.
 */
package scanner;

/**
 * Receives scanner parameters.
 */
public interface ScannerParamsListener {
    void onScannerParams(ScannerParamsMessage reply);

    void onFail(String reason);
}
