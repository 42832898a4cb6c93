package atws.shared.sectype;

import db.IdGenerator;

/**
 * Builds contract requests (ContractRequest, sent as "cr" by AppController.requestContractCommand).
 */
public abstract class BaseContractRequest {
    /** The action of a request for how the server computed a field of a position (e.g. its P&L). */
    public static final String FIELDS_ACTION = "fields";

    private BaseContractRequest() {
    }

    /**
     * The request for the computation of one field ("A" average price, "U" unrealized P&L, "D" daily
     * P&L) of the position in the contract; a null account means the current one.
     */
    public static ContractRequest createWithFields(String conidExch, String fieldId, String account) {
        return new ContractRequest()
            .put(IdGenerator.ACTION.getId(), FIELDS_ACTION)
            .put(IdGenerator.CONIDEX.getId(), conidExch)
            .put(IdGenerator.TYPE.getId(), fieldId)
            .put(IdGenerator.ACCOUNT.getId(), account);
    }
}
