package cb;

import db.IdGenerator;

/**
 * A request to the cloud storage service (type "CCP"): its action (under the ACTION field of
 * db.IdGenerator, where the storage readers look for it) and fields.
 */
public class CcpRequest extends BaseMessage {
    public static final String TYPE = "CCP";
    public static final int ACTION_TAG = IdGenerator.ACTION.id();

    public CcpRequest(String action) {
        super(TYPE);
        addField(ACTION_TAG, action);
    }

    /**
     * The wire id of the action.
     */
    public String actionId() {
        return getText(ACTION_TAG);
    }

    public String getString(int tag) {
        return getText(tag);
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
