package atws.shared.sectype;

/**
 * Callback interface for delivering async contract request results.
 */
public interface ContractConsumer
{
    /**
     * Set the contract object
     */
    void onContract(contract.ContractData contract);

    /**
     * Receives the error text of a failed request.
     */
    void onError(String error);
}
