package requests;

import cb.BaseMessage;

/**
 * Asks for the sub-accounts of a master account (type "MA").
 */
public class MaMessage extends BaseMessage {
    public static final String TYPE = "MA";
    public static final int MASTER_ACCOUNT_TAG = 9420;

    public MaMessage(String masterAccountId) {
        super(TYPE);
        addField(MASTER_ACCOUNT_TAG, masterAccountId);
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
