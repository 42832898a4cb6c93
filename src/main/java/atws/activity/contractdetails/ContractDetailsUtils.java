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
    /**
     * Opens the order ticket of the record's contract on the side given (close: the ticket closes the position; the side says how).
     */
    public static void openOrderFromRecord(androidx.fragment.app.Fragment fragment, Record record, String account,
            app.contract.select.ContractSelectedParcelable contract, char side, boolean close) {
        android.content.Intent intent = new android.content.Intent(fragment.requireActivity(),
                atws.shared.dialogs.NavigationHolder.getWebNavigation().getOrderEditActivityClass());
        intent.putExtra("atws.contractdetails.data", contract);
        intent.putExtra("atws.act.contractdetails.orderSide", side);
        fragment.startActivity(intent);
    }
    /**
     * Opens the exit strategy of the position (its display key). The exit strategy screen (area 09) is not in this
     * build: the request is logged.
     */
    public static void openExitStrategy(androidx.fragment.app.Fragment fragment, Record record,
            app.contract.select.ContractSelectedParcelable contract, String positionKey) {
        utils.Logger2.log("ContractDetailsUtils.openExitStrategy: no exit strategy screen in this build for " + record.conidEx() + " " + positionKey, true);
    }
}
