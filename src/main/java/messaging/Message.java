package messaging;

import cb.BaseMessage;
import cb.MessagePacket;

/**
 * A message built from parameters: a subclass appends its parameters ("tag=value", each ended by
 * the field separator, e.g. through IdGenerator keys' append) in appendParams, and initFields
 * turns them into the message's fields.
 */
public class Message extends BaseMessage {

    public Message(String type) {
        super(type);
    }

    /**
     * Appends the parameters of the message to message; none by default.
     */
    public void appendParams(StringBuffer message) {
    }

    /**
     * Sets the fields from the parameters that appendParams gives.
     */
    public void initFields() {
        StringBuffer params = new StringBuffer();
        appendParams(params);
        String text = params.toString();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(MessagePacket.SEPARATOR, start);
            if (end < 0) {
                end = text.length();
            }
            String pair = text.substring(start, end);
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    int tag = Integer.parseInt(pair.substring(0, eq).trim());
                    setField(tag, MessagePacket.unescape(pair.substring(eq + 1)));
                } catch (NumberFormatException e) {
                    throw new IllegalStateException("invalid parameter tag in \"" + pair + "\"", e);
                }
            }
            start = end + 1;
        }
    }
}
