package contracts;

import cb.BaseMessage;

/**
 * A contract search by text, type "cs". The sec type filter and the order id are sent only when
 * given.
 */
public class ContractSearchMessage extends BaseMessage {
    public static final int TEXT_TAG = 6301;
    public static final int SEC_TYPE_TAG = 6302;
    public static final int ORDER_ID_TAG = 6303;

    public ContractSearchMessage() {
        super("cs");
    }

    public static ContractSearchMessage create(String text, SecType filter, String orderId) {
        ContractSearchMessage msg = new ContractSearchMessage();
        msg.assignRequestId();
        msg.addField(TEXT_TAG, text);
        if (filter != null && !SecType.isUnknown(filter)) {
            msg.addField(SEC_TYPE_TAG, filter.value());
        }
        msg.addField(ORDER_ID_TAG, orderId);
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
