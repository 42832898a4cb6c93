/*
 * Screens that host an account chooser implement this interface, and its static helpers let a
 * fragment reach the nearest provider, checking the direct parent fragment first and then the
 * activity. Only these two levels are checked, not further ancestors. The defaults decide
 * visibility: the container shows when the mode is not HIDE or when a watermark applies, and the
 * mode follows the app's display mode.
 */
package atws.activity.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.shared.ui.component.AccountChoicerView;

import control.AppController;

import l8.StringUtils;

public interface IAccountChooserProvider {

    /**
     * Returns an account chooser showing container view.
     */
    AccountChoicerView getAccountChoicerView();

    /**
     * Finds the closest to the given fragment {@link IAccountChooserProvider} and returns
     * {@link AccountChoicerView} holder instance from it.
     */
    static AccountChoicerView findAccountChoicerView(Fragment f) {
        // Falls back to the activity also when the parent is a provider but returns no view; null
        // when neither supplies one.
        AccountChoicerView accountChoicerView = null;
        Fragment parent = f.getParentFragment();
        if (parent instanceof IAccountChooserProvider) {
            accountChoicerView = ((IAccountChooserProvider) parent).getAccountChoicerView();
        }
        if (accountChoicerView == null) {
            FragmentActivity activity = f.getActivity();
            if (activity instanceof IAccountChooserProvider) {
                accountChoicerView = ((IAccountChooserProvider) activity).getAccountChoicerView();
            }
        }
        return accountChoicerView;
    }

    /**
     * Finds the closest to the given fragment {@link IAccountChooserProvider} and shows account chooser.
     */
    static void showAccountChooserFor(Fragment f, boolean forceShow) {
        // A parent that implements the interface always wins, even if its chooser is unusable;
        // nothing happens when neither level implements it.
        IAccountChooserProvider chooserProvider = null;
        Fragment parent = f.getParentFragment();
        FragmentActivity activity = f.getActivity();
        if (parent instanceof IAccountChooserProvider) {
            chooserProvider = (IAccountChooserProvider) parent;
        } else if (activity instanceof IAccountChooserProvider) {
            chooserProvider = (IAccountChooserProvider) activity;
        }
        if (chooserProvider != null) {
            chooserProvider.showAccountChooserInGUI(forceShow);
        }
    }

    /**
     * Shows or hides the account chooser UI element.
     */
    void showAccountChooserInGUI(boolean forceShow);

    default boolean accountChoicerContainerVisible() {
        return accountChoicerMode() != AccountChoicerMode.HIDE || showWaterMark();
    }

    /**
     * DROPDOWN in default display mode, otherwise HIDE; LABEL is never returned by this default.
     */
    default AccountChoicerMode accountChoicerMode() {
        if (AppController.getInstance().isDefaultDisplayMode()) {
            return AccountChoicerMode.DROPDOWN;
        } else {
            return AccountChoicerMode.HIDE;
        }
    }

    /**
     * A watermark applies whenever the server name for links is non-empty.
     */
    default boolean showWaterMark() {
        return StringUtils.isNotEmpty(AppController.getInstance().getServerNameForLink());

    }

    enum AccountChoicerMode {
        HIDE, LABEL, DROPDOWN
    }
}
