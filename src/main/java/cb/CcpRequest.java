package cb;

/**
 * A request to the cloud storage service (type "CCP"): its action and fields.
 */
public class CcpRequest extends BaseMessage {
    public static final String TYPE = "CCP";
    public static final int ACTION_TAG = 9450;

    public CcpRequest(String action) {
        super(TYPE);
        addField(ACTION_TAG, action);
    }

    public String getAction() {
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
