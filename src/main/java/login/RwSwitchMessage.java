package login;

import cb.BaseMessage;

/**
 * Asks the server to switch the session mode (read-only or read-write). The server confirms with
 * a message of the same type.
 */
public class RwSwitchMessage extends BaseMessage {
    public static final String TYPE = "RW";
    public static final int MODE_TAG = 9150;

    public RwSwitchMessage(String mode) {
        super(TYPE);
        addField(MODE_TAG, mode);
    }
}
