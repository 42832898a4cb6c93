/*
 * Contract for fragments shown as contract-details tabs, with default no-op hooks for refresh,
 * record updates, becoming visible, back presses and bottom-sheet height. Static helpers walk a
 * FragmentManager to find tab fragments. collectFragments descends depth-first, but only through
 * tab fragments, while collectTabFragments looks only at direct children.
 */
package atws.activity.contractdetails4;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.SubscriptionRegistry;

import control.Record;
import control.RecordUiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public interface ContractDetails4TabFragment2 extends IBaseFragment {
    /**
     * By default the fragment does not ask to be refreshed.
     */
    default boolean notifyRefresh() {
        return false;
    }

    default void onTabRefresh() {
    }

    default void updateFromRecordUi(final Record rec, final RecordUiCallback callback) {
	}

    SubscriptionRegistry subscriptionManager();

    Context getContext();

    Bundle getArguments();

    /** The tab showing the fragment came to the front. */
    default void onShownToUser() {
    }

    /**
     * Returning false by default lets the back press be handled elsewhere.
     */
    default boolean onBackPressed() {
        return false;
    }

    default int bottomSheetHeight() {
        // -1 by default.
        return -1;
    }

    static boolean isTabFragment(final Fragment f) {
        return f instanceof ContractDetails4TabFragment2;
    }

    /**
     * Only tab fragments are kept at each level, and only their children are searched, so a tab
     * nested under a non-tab fragment is not found.
     */
    static List<Fragment> collectFragments(final FragmentManager container) {
        final List<Fragment> result = new ArrayList<>();
        container.getFragments().stream().filter(ContractDetails4TabFragment2::isTabFragment).forEach(
            f -> collectFragmentsRecursive(result, f));
        return result;
    }

    static void collectFragmentsRecursive(final List<Fragment> result, final Fragment f) {
        // Each parent is added before its descendants (pre-order).
        result.add(f);
        result.addAll(collectFragments(f.getChildFragmentManager()));
    }

    static List<ContractDetails4TabFragment2> collectTabFragments(final FragmentManager container,
            final Predicate<Fragment> filter) {
        // The caller's filter runs before the type check, so it sees every direct child fragment.
        return container.getFragments().stream().filter(filter).filter(ContractDetails4TabFragment2::isTabFragmentInstance)
                .map(ContractDetails4TabFragment2::asTabFragment).collect(Collectors.toList());
    }

    static boolean isTabFragmentInstance(final Fragment f) {
        return f instanceof ContractDetails4TabFragment2;
    }

    static ContractDetails4TabFragment2 asTabFragment(final Fragment aFragment) {
        return (ContractDetails4TabFragment2) aFragment;
    }
}
