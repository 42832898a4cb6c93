package account;

import cb.BaseMessage;

/**
 * Asks for the positions of an account (type "PS"), with the algorithm that groups them.
 */
public class PositionMessage extends BaseMessage {
    public static final String TYPE = "PS";
    public static final int ACCOUNT_TAG = 9400;
    public static final int ALGORITHM_TAG = 9401;

    public PositionMessage() {
        super(TYPE);
    }

    public static PositionMessage create(String accountId, String algorithm) {
        PositionMessage m = new PositionMessage();
        m.addField(ACCOUNT_TAG, accountId);
        m.addField(ALGORITHM_TAG, algorithm);
        m.assignRequestId();
        return m;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
