package contracts;

import atws.shared.sectype.ContractRequest;

import cb.BaseMessage;

import java.util.Map;

/**
 * Sends a prepared contract request, type "cr": the request's own fields go out as they are.
 */
public class ContractRequestMessage extends BaseMessage {

    public ContractRequestMessage() {
        super("cr");
    }

    public static ContractRequestMessage create(ContractRequest task) {
        ContractRequestMessage msg = new ContractRequestMessage();
        msg.assignRequestId();
        if (task != null) {
            for (Map.Entry<Integer, String> e : task.fields().entrySet()) {
                msg.addField(e.getKey(), e.getValue());
            }
        }
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
