package bottomsheet;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import control.Record;

/**
 * What the Impact contract details screen gives its trading buttons (ImpactTradingButtonsAdapter):
 * the panel, the contract's record and underlying, whether it can be traded or swapped, and the
 * screen's action for a tapped button.
 */
public interface ImpactButtonsCallbacks {

    View buttonsPanel();

    boolean isSwapAvailable();

    /** Whether the swap button, when shown, takes taps; it does unless a screen says otherwise. */
    default boolean isSwapEnabled() {
        return true;
    }

    boolean canTrade();

    /** A button was tapped (its view id: buy, sell, swap or options). */
    void onButtonClick(int actionId);

    Record record();

    boolean hasPosition();

    FragmentActivity getActivity();

    /** The record of the contract's underlying; null while there is none. */
    Record underlyingRecord();
}
