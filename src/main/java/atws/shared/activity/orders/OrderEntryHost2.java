package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import control.Record;

/**
 * The order screen that hosts the order fields (PriceEntryController and the param items): its activity and views,
 * the contract's record (or its snapshot) and the order's side.
 */
public interface OrderEntryHost2 {
    Activity getActivity();

    /** The screen's view of that id; null when the screen has none. */
    View findViewById(int id);

    /** The screen's content (dialogs of the fields are placed over it). */
    View contentView();

    Record getRecordOrSnapshot();

    char side();
}
