package u6;

import android.app.Activity;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;

/**
 * Asks the server for a contract's data (details, prices and the account's position in it): its
 * record is requested, and whoever listens to the record hears the reply.
 */
public final class ContractRequester {
    private ContractRequester() {
    }

    /** The record of the contract, requested; activity is the screen that asks (may be null). */
    public static Record request(Activity activity, ContractId contractId, SecurityType securityType) {
        AppController controller = AppController.getInstance();
        Record record = controller.getRecord(contractId.getKey());
        if (record.secType() == null && securityType != null && securityType != SecurityType.UNKNOWN) {
            record.setSecType(securityType.getCode());
        }
        controller.requestRecord(record);
        return record;
    }
}
