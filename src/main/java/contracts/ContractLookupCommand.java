/*
 * A successful lookup reply is turned into ContractDetails through ContractDetails.fromMessage and
 * handed to the listener. The error text of an error reply or of a failed request goes to onError,
 * and a null listener drops everything.
 */
package contracts;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractLookupListener;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a contract lookup: the details it carries, or the error.
 */
public class ContractLookupCommand extends BaseCommand {
    public final ContractLookupListener listener;

    public ContractLookupCommand(ContractLookupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        // The error check comes first, so fromMessage only ever sees replies that are not errors.
        if (message.isError()) {
            listener.onError(message.error());
        } else {
            listener.onResult(ContractDetails.fromMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }
}
