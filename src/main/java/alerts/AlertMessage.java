package alerts;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

/**
 * Alert request (type "AL") for one alert id; the reply carries the alert's fields.
 */
public class AlertMessage extends BaseMessage {
    public static final String TYPE = "AL";

    public AlertMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public AlertMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int ALERT_ID_TAG = 8100;

    public static AlertMessage create(String id) {
        AlertMessage m = new AlertMessage();
        m.addField(ALERT_ID_TAG, id);
        return m;
    }

    public String alertId() {
        return getText(ALERT_ID_TAG);
    }
}
