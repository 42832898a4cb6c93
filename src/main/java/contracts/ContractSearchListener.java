package contracts;

import cb.ResponseMessage;

/**
 * Receives the reply to a contract search request.
 */
public interface ContractSearchListener {

    void onContracts(ResponseMessage reply);

    void onFail(String reason);
}
