package contracts;

import cb.ResponseMessage;

/**
 * Receives the reply to a contract request.
 */
public interface ContractRequestListener {

    void onContract(ResponseMessage reply);

    void onFail(String reason);
}
