package atws.activity.contractdetails;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.orders.ExitStrategyActivity;
import atws.shared.sectype.ContractId;
import atws.shared.dialogs.NavigationHolder;

import control.Record;
import control.TransactionType;

import portfolio.PortfolioPosition;
import portfolio.PortfolioUtils;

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
     * Opens the order ticket of the picked contract (the record's when none) for the side ('B' buy,
     * 'S' sell), as the contract details screens' Buy and Sell do; with a position the order closes
     * it. The ticket chooses the time in force itself (no extra carries tif).
     */
    public static void openOrderFromRecord(Fragment host, Record record, PortfolioPosition position, ContractSelectedParcelable selection, char side, boolean tif) {
        Intent intent = new Intent(host.requireActivity(), NavigationHolder.getWebNavigation().getOrderEditActivityClass());
        intent.putExtra("atws.contractdetails.data", selection != null ? selection : ContractSelectedParcelable.fromRecord(record));
        intent.putExtra("atws.act.contractdetails.orderSide", side);
        if (position != null) {
            intent.putExtra("atws.act.contractdetails.orderClose", true);
        }
        host.startActivity(intent);
    }

    /**
     * Opens the exit strategy of the position (its display key): the exit orders on the position's side (short: sell).
     */
    public static void openExitStrategy(Fragment fragment, Record record,
            ContractSelectedParcelable contract, String positionKey) {
        char side = PortfolioUtils.isShortPosition(record) ? TransactionType.SELL.getCode() : TransactionType.BUY.getCode();
        Intent intent = ExitStrategyActivity.createIntent(fragment.requireContext(), side);
        intent.putExtra("atws.contractdetails.data", contract);
        intent.putExtra("atws.pportfolio.partition.id", positionKey);
        fragment.startActivity(intent);
    }
}
