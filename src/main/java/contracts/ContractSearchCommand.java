package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a contract search request to its listener. A null listener drops the reply.
 */
public class ContractSearchCommand extends BaseCommand {

    public final ContractSearchListener listener;

    public ContractSearchCommand(ContractSearchListener listener) {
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
            listener.onContracts(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
