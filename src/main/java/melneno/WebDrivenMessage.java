package melneno;

import cb.BaseMessage;

/**
 * A web-driven request (type "WD"): the endpoint, the JSON data, the correlation id (or the command
 * type) and whether it updates earlier data.
 */
public class WebDrivenMessage extends BaseMessage {
    public static final String TYPE = "WD";
    public static final int ENDPOINT_TAG = 8500;
    public static final int DATA_TAG = 8501;
    public static final int CORR_ID_TAG = 8502;
    public static final int UPDATE_TAG = 8503;

    public WebDrivenMessage() {
        super(TYPE);
    }

    public static WebDrivenMessage create(String endpoint, String data, String corrId, boolean isUpdate) {
        WebDrivenMessage m = new WebDrivenMessage();
        m.fill(endpoint, data, corrId, isUpdate);
        return m;
    }

    protected void fill(String endpoint, String data, String corrId, boolean isUpdate) {
        addField(ENDPOINT_TAG, endpoint);
        addField(DATA_TAG, data);
        addField(CORR_ID_TAG, corrId);
        addField(UPDATE_TAG, isUpdate ? "1" : "0");
    }

    public String endpoint() {
        return getText(ENDPOINT_TAG);
    }

    public String data() {
        return getText(DATA_TAG);
    }

    public String corrId() {
        return getText(CORR_ID_TAG);
    }
}
