/*
 * Builds an account summary request. create puts the account id under tag 9400, then assigns the
 * message a request id. needsResponse always returns true for this type.
 */
package account;

import cb.BaseMessage;

/**
 * Asks for the summary values of an account (type "AS").
 */
public class AccountSummaryMessage extends BaseMessage {
    public static final String TYPE = "AS";
    public static final int ACCOUNT_TAG = 9400;

    public AccountSummaryMessage() {
        super(TYPE);
    }

    public static AccountSummaryMessage create(String accountId) {
        AccountSummaryMessage m = new AccountSummaryMessage();
        m.addField(ACCOUNT_TAG, accountId);
        m.assignRequestId();
        return m;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
