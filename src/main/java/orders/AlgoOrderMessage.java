package orders;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import java.util.ArrayList;
import java.util.List;

import utils.MessageOptions;

/**
 * An order group (type "OG"): the preview of an order with its messages, and the answer to it. The reply carries the message ids and texts (";"-separated), box labels, the header, the order id, whether there are warnings or a disclaimer, the buttons and the dialog styles. The answer carries the message ids, the order id, the pressed button and the selections.
 */
public class AlgoOrderMessage extends BaseMessage {
    public static final String TYPE = "OG";

    public AlgoOrderMessage() {
        super(TYPE);
    }

    /**
     * The reply form: every field of the reply, as read.
     */
    public AlgoOrderMessage(ResponseMessage response) {
        super(response.getType());
        for (TagValue tv : response.getPacket().tagValues()) {
            if (!hasField(tv.getTag())) {
                setField(tv.getTag(), tv.getValue());
            }
        }
    }

    public static final int MESSAGE_IDS_TAG = 8240;
    public static final int MESSAGE_TEXTS_TAG = 8241;
    public static final int BOX_LABELS_TAG = 8242;
    public static final int HEADER_TAG = 8243;
    public static final int ORDER_ID_TAG = 8244;
    public static final int WARNINGS_TAG = 8245;
    public static final int DISCLAIMER_TAG = 8246;
    public static final int BUTTONS_TAG = 8247;
    public static final int STYLES_TAG = 8248;
    public static final int BUTTON_CODE_TAG = 8249;
    public static final int SELECTIONS_TAG = 8250;

    public AlgoOrderMessage(List messageIds, Long orderId, String buttonCode, List selections) {
        this();
        addField(MESSAGE_IDS_TAG, join(messageIds));
        addField(ORDER_ID_TAG, orderId == null ? null : orderId.toString());
        addField(BUTTON_CODE_TAG, buttonCode);
        addField(SELECTIONS_TAG, join(selections));
    }

    public List<String> messageIds() {
        return split(getText(MESSAGE_IDS_TAG));
    }

    public List<String> messageTexts() {
        return split(getText(MESSAGE_TEXTS_TAG));
    }

    public List<String> boxLabels() {
        return split(getText(BOX_LABELS_TAG));
    }

    public String header() {
        return getText(HEADER_TAG);
    }

    public Long orderId() {
        return OrderMessage.parseId(getText(ORDER_ID_TAG));
    }

    public boolean hasWarnings() {
        return "1".equals(getText(WARNINGS_TAG));
    }

    public boolean hasDisclaimer() {
        return "1".equals(getText(DISCLAIMER_TAG));
    }

    public List<String> buttons() {
        return split(getText(BUTTONS_TAG));
    }

    /**
     * The dialog options; the styles are sent ";"-separated.
     */
    public MessageOptions options() {
        List<String> styles = split(getText(STYLES_TAG));
        return new MessageOptions(styles.toArray(new String[0]));
    }

    static String join(List values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    static List<String> split(String text) {
        List<String> result = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (String s : text.split(";", -1)) {
                result.add(s);
            }
        }
        return result;
    }
}
