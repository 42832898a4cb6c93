package contract;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a contract details request to its listener. A null listener drops the reply.
 */
public class ContractDetailsCommand extends BaseCommand {

    /**
     * Receives the reply to a contract details request.
     */
    public interface Listener {

        void onContractDetails(ResponseMessage reply);

        void onFail(String reason);
    }

    public final Listener listener;

    public ContractDetailsCommand(Listener listener) {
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
            listener.onContractDetails(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
