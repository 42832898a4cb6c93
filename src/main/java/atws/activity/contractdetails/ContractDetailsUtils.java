package atws.activity.contractdetails;

import atws.shared.sectype.ContractId;

import control.Record;

import utils.Logger;

/**
 * Helpers of the contract details web sections.
 */
public final class ContractDetailsUtils {

    private ContractDetailsUtils() {
    }

    /**
     * The conid a web section shows: the given one, else the record's. A section that needs the market data flags
     * shows the record's contract (a rollable future or a combo the flags name), logged when it differs.
     */
    public static Integer resolveConidEx(Logger logger, Record record, Integer conid, boolean flagsRequired) {
        Integer recordConid = record != null && record.conidEx() != null ? new ContractId(record.conidEx()).getConId() : null;
        if (flagsRequired && recordConid != null) {
            if (conid != null && !conid.equals(recordConid)) {
                logger.log(".resolveConidEx: " + conid + " -> " + recordConid);
            }
            return recordConid;
        }
        return conid != null ? conid : recordConid;
    }
}
