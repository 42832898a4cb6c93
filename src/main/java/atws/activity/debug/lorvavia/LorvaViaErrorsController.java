/*
 * Drives a debug screen that lists error messages and shows the one the user picks. On a fresh
 * start it adds the list fragment under tag "errors". After recreation it looks up the restored
 * "errors" and "alert" fragments and sets itself as their listener again, because those listeners
 * are plain fields that are lost when fragments are recreated. When an alert closes, or back is
 * pressed while the list is not showing, it puts the list back on screen.
 */
package atws.activity.debug.lorvavia;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import atws.activity.lorvavia.LorvaViaAlertFragment;
import atws.activity.lorvavia.LorvaViaFragmentController;
import atws.activity.lorvavia.LorvaViaHostFragment;
import atws.lorvavia.LorvaViaErrorMessages;

import lorvavia.LorvaViaDataFactory;

public class LorvaViaErrorsController extends LorvaViaFragmentController
        implements LorvaViaErrorsFragment.OnLorvaViaErrorsListener {
    public static final String ERRORS_TAG = LorvaViaDataFactory.tagFor("DBG_ERROR");

    public LorvaViaErrorsFragment errorsFragment;
    public LorvaViaAlertFragment alertFragment;

    public LorvaViaErrorsController(Bundle savedState, LorvaViaHostFragment host, int containerId) {
        super(savedState, host, containerId);
        // A null savedState means first creation. Otherwise the FragmentManager has already
        // recreated the fragments, and adding another one would put a duplicate list on screen.
        if (savedState == null) {
            errorsFragment = new LorvaViaErrorsFragment();
            fragmentManager().beginTransaction().add(containerId, errorsFragment, "errors").commit();
        } else {
            FragmentManager fmgr = fragmentManager();
            errorsFragment = (LorvaViaErrorsFragment) fmgr.findFragmentByTag("errors");
            alertFragment = (LorvaViaAlertFragment) fmgr.findFragmentByTag("alert");

            if (alertFragment != null) {
                alertFragment.setOnLorvaViaAlertFragmentListener(this);
            }
        }

        // This can still be null after a restore that found no "errors" fragment;
        // showErrorsFragment creates one later.
        if (errorsFragment != null) {
            errorsFragment.setOnLorvaViaErrorsFragmentListener(this);
        }
    }

    @Override
    public void onFinished() {}
    @Override
    public void onCancelled() {}

    @Override
    public void onAlertClosed(int lorvaViaDataType) {
        showErrorsFragment();
    }
    @Override
    public LorvaViaDataFactory dataFactory() { return null; }

    @Override
    public BackPressedResult onBackPressed() {
        BackPressedResult result = super.onBackPressed();
        // This only applies when the base controller did not consume back. If the list is not on
        // screen, it is shown again and back is reported as handled.
        if (!result.m_handled) {
            if (errorsFragment == null || !errorsFragment.isAdded()) {
                showErrorsFragment();
                result = BackPressedResult.HANDLED_AND_NOTBACK;
            }
        }
        return result;
    }

    @Override
    public void onErrorSelected(LorvaViaErrorMessages error)
    {
        showError(error);
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public String controllerTag() { return ERRORS_TAG; }

    public final void showErrorsFragment() {
        // Creates the list lazily when none exists, for example after a restore without one, and
        // wires the listener before the fragment is shown.
        if (errorsFragment == null) {
            errorsFragment = new LorvaViaErrorsFragment();
            errorsFragment.setOnLorvaViaErrorsFragmentListener(this);
        }
        showFragment(errorsFragment, "errors");
    }
}
