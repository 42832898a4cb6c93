package control;

import cb.BaseMessage;

import scanner.ScannerParams;

/**
 * Scanner subscription messages (type "SCN"): run a scan by id or by parameters, or stop the
 * running scan. The scan's rows come back under the request id.
 */
public class ScannerMessage extends BaseMessage {
    public static final String TYPE = "SCN";
    public static final int ACTION_TAG = 9300;
    public static final int SCAN_ID_TAG = 9301;
    public static final int PARAMS_TAG = 9302;

    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";

    public ScannerMessage(String action) {
        super(TYPE);
        addField(ACTION_TAG, action);
    }

    public static ScannerMessage forScanId(String scanId) {
        ScannerMessage m = new ScannerMessage(SUBSCRIBE);
        m.addField(SCAN_ID_TAG, scanId);
        return m;
    }

    public static ScannerMessage forParams(ScannerParams params) {
        ScannerMessage m = new ScannerMessage(SUBSCRIBE);
        m.addField(PARAMS_TAG, params == null ? null : params.toString());
        return m;
    }

    public static ScannerMessage unsubscribe() {
        return new ScannerMessage(UNSUBSCRIBE);
    }

    @Override
    public boolean needsResponse() {
        return SUBSCRIBE.equals(getText(ACTION_TAG));
    }
}
