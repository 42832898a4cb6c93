package scanner;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Scanner parameters request (type "SP"); the first request after a connect asks for all of them.
 */
public class ScannerParamsMessage extends BaseMessage {
    public static final String TYPE = "SP";

    public ScannerParamsMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public ScannerParamsMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int FIRST_CONNECT_TAG = 8410;
    public static final int PARAMS_TAG = 8411;

    public static ScannerParamsMessage create(boolean firstTimeConnect) {
        ScannerParamsMessage m = new ScannerParamsMessage();
        m.addField(FIRST_CONNECT_TAG, firstTimeConnect ? "1" : "0");
        return m;
    }

    public String params() {
        return getText(PARAMS_TAG);
    }
}
