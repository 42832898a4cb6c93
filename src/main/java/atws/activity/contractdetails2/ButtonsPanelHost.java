package atws.activity.contractdetails2;

import android.view.View;

import control.Record;

/**
 * The screen that shows a contract's buttons panel (ContractDetails4ButtonsPanelAdapter): the contract's record,
 * whether the panel is hidden, and what a tap on one of its buttons does.
 */
public interface ButtonsPanelHost {
    boolean hasRecord();

    Record record();

    boolean isPanelHidden();

    /** A tap on one of the panel's buttons (buy, sell, add to watchlist, create alert ...). */
    void onPanelButtonClick(View button);
}
