package oca;

import androidx.fragment.app.FragmentManager;

import trading.TradingHelper;

/**
 * Shows and hides the list of pending OCA orders in a container of a screen.
 */
public interface OcaFragmentHost extends TradingHelper {

    void addFragment(FragmentManager fragmentManager, OcaOrderListArgs args, String tag, int containerId);

    void removeFragment(FragmentManager fragmentManager, String tag);
}
