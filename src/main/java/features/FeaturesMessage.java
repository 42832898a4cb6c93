package features;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Request (type "FE") for the features enabled for the session; the reply carries them comma-separated.
 */
public class FeaturesMessage extends BaseMessage {
    public static final String TYPE = "FE";

    public FeaturesMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public FeaturesMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int FEATURES_TAG = 8130;

    public static FeaturesMessage create() {
        return new FeaturesMessage();
    }

    /**
     * The feature names of a reply; empty when none.
     */
    public List<String> features() {
        List<String> result = new ArrayList<>();
        String text = getText(FEATURES_TAG);
        if (text != null) {
            for (String s : text.split(",")) {
                if (!s.trim().isEmpty()) {
                    result.add(s.trim());
                }
            }
        }
        return result;
    }
}
