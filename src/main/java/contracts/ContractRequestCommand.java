package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a contract request to its listener. A null listener drops the reply.
 */
public class ContractRequestCommand extends BaseCommand {

    public final ContractRequestListener listener;

    public ContractRequestCommand(ContractRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        if (message.isError()) {
            listener.onFail(message.error());
        } else {
            listener.onContract(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
