package contracts;

import cb.BaseMessage;

/**
 * Asks for the details of one contract by its conid, type "cd".
 */
public class ContractDetailsMessage extends BaseMessage {
    public static final int CONID_TAG = 6311;

    public ContractDetailsMessage() {
        super("cd");
    }

    public static ContractDetailsMessage create(String conid) {
        ContractDetailsMessage msg = new ContractDetailsMessage();
        msg.assignRequestId();
        msg.addField(CONID_TAG, conid);
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
