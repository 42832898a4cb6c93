package clarification;

import cb.ResponseMessage;

/**
 * The server's clarification (type "CLF"): the text that clarifies a permission of a contract.
 */
public class ClarificationResponse {
    public static final String TYPE = "CLF";
    /** The clarification's conid. */
    public static final int CLARIFICATION_CONID_TAG = 8170;
    /** The conid of the contract it clarifies. */
    public static final int CONID_TAG = 8171;
    public static final int TEXT_TAG = 8172;

    private final String m_text;

    public ClarificationResponse(ResponseMessage message) {
        m_text = message.getString(TEXT_TAG);
    }

    public String text() {
        return m_text;
    }
}
