/*
 * Hosts one root fragment in R.id.fragment_container and routes managed dialogs to the fragments
 * it holds. On creation it hands off to NavMenuBlankActivity when single-fragment mode is active.
 * Otherwise it restores the last fragment class from user storage, defaulting to TestFragment, and
 * installs it through startRootFragment. Dialog creation and preparation are offered to each added
 * BaseFragment2 in turn before falling back to the base activity. Popping the back stack first
 * removes the tracked dialogs and then tells the fragment being left that its result was
 * cancelled.
 */
package atws.activity.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.debug.TestFragment;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.app.R;
import atws.shared.activity.base.FragmentHostActivity;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.util.BaseUIUtil;

import control.AppController;

import java.util.List;
import java.util.Vector;

import utils.Logger2;

public class MultiFragmentActivity extends BaseFragmentActivity implements FragmentHostActivity {
    /**
     * Used when there is no user storage or it holds no last fragment class.
     */
    private static final Class<TestFragment> DEF_FRAGMENT_CLASS = TestFragment.class;

    /**
     * Ids that removeAllDialogs removes and then empties before a back-stack pop.
     */
    private Vector<Integer> m_managedDialogIds = new Vector<Integer>();

    /**
     * Makes fragmentClass the root fragment, logging each step only when
     * AppController.isIgnoreErrors() is true. With an empty container the new fragment is added;
     * with a root of class A, a request for A changes nothing and a request for B replaces it. The
     * class is created by reflection, so it needs an accessible no-argument constructor; any
     * failure is logged and leaves the container unchanged.
     */
    public static void startRootFragment(AppCompatActivity activity, Class<? extends Fragment> fragmentClass) {
        if (AppController.isIgnoreErrors()) Logger2.info("MultiFragmentActivity.startRootFragment() fragmentClass=" + fragmentClass);

        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            List<Fragment> fragments = fragmentManager.getFragments();
            if (AppController.isIgnoreErrors()) Logger2.info(" fragments=" + fragments);

            Fragment rootFragment = fragmentManager.findFragmentById(R.id.fragment_container);
            if (AppController.isIgnoreErrors()) Logger2.info("  rootFragment=" + rootFragment);

            Boolean replace; // true - remove current, create new and replace; false - create new and add; null - do nothing
            if (rootFragment == null) {
                // create new and add
                replace = false;
            } else {
                // start fragment of the same class - ignore
                boolean sameClass = rootFragment.getClass().equals(fragmentClass);
                if (AppController.isIgnoreErrors()) Logger2.info("   sameClass=" + sameClass);

                // remove current, create new and replace
                replace = sameClass ? null : true;
            }
            if (AppController.isIgnoreErrors()) Logger2.info("   replace=" + replace);

            if (replace == null) {
                if (AppController.isIgnoreErrors()) Logger2.info("  no rootFragment change needed");
            } else {
                Fragment fragment = fragmentClass.newInstance();
                if (AppController.isIgnoreErrors()) Logger2.info("   new fragment created: " + fragment);

                FragmentTransaction ft = fragmentManager.beginTransaction();

                if (replace) {
                    if (AppController.isIgnoreErrors()) Logger2.info("  replace fragment in transaction: " + fragment);
                    ft.replace(R.id.fragment_container, fragment);
                } else {
                    if (AppController.isIgnoreErrors()) Logger2.info("  add fragment to transaction: " + fragment);
                    ft.add(R.id.fragment_container, fragment);
                }

                // commit() only schedules the transaction, so the new fragment is attached after
                // this method returns.
                ft.commit();
            }
        } catch (Exception e) {
            Logger2.error("Error creating new Fragment " + fragmentClass + ": " + e, e);
        }
    }

    @Override
    public int getThemeId() {
        return R.style.MultiFragmentTheme;
    }

    private void removeAllDialogs() {
        for (Integer dialogId : m_managedDialogIds) {
            removeDialog(dialogId);
        }
        m_managedDialogIds.clear();
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (AppController.isIgnoreErrors()) Logger2.info("onCreateDialog(id=" + id + ") fragments=" + fragments);

        Dialog dialog = null;
        // Fragments are asked in getFragments() order, skipping null and detached entries; the
        // first BaseFragment2 to return a non-null dialog wins, and the base activity is used only
        // when none does.
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof BaseFragment2) {
                dialog = ((BaseFragment2) fragment).onCreateDialog(id, args, this);
                if (dialog != null) {
                    if (AppController.isIgnoreErrors()) Logger2.info("got dialog[id=" + id + "] provided by fragment:" + fragments + "; " + dialog);
                    return dialog;
                }
            }
        }

        Logger2.warn("requested dialog[id=" + id + "] not created. fragments=" + fragments);
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (AppController.isIgnoreErrors()) Logger2.info("onPrepareDialog(id=" + id + ") fragments=" + fragments);

        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            // A fragment returning true has handled preparation, so later fragments are not asked;
            // the base class still runs in every case.
            if (fragment instanceof BaseFragment2 && ((BaseFragment2) fragment).onPrepareDialog(id, dialog, args)) {
                break;
            }
        }

        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);

        if (FragmentMode.isSingleFragmentMode()) {
            // switch to other mode
            Logger2.logWithFlag("cfg change -> switch to single fragment mode", true);

            // Fragments are removed before handing off, and the return keeps the multi-fragment
            // layout from being set on an activity that is finishing.
            removeAllFragments();

            NavMenuBlankActivity.openDestinationActivity(this);
            finish();
            return;
        }


        setContentView(R.layout.multiple_fragment);

        PersistentSettings3 st = UserPersistentStorage.getInstance();

        Class<? extends Fragment> fragmentClass = st == null ? DEF_FRAGMENT_CLASS : st.lastFragmentClass();
        Logger2.log("Restoring last fragment: " + st + " " + fragmentClass);

        // A stored class that is null also falls back to the default.
        MultiFragmentActivity.startRootFragment(this, fragmentClass == null ? DEF_FRAGMENT_CLASS : fragmentClass);
    }

    @Override
    public void popBackStack() {
        removeAllDialogs();

        final FragmentManager fm = getSupportFragmentManager();
        final int n = fm.getBackStackEntryCount();
        if (n > 0) {
            // Looked up before the pop so the cancel notice reaches the fragment being left, not
            // the one revealed.
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);

            fm.popBackStack();

            if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).onResultCancel();
            }
        }
        // Runs even when the back stack was empty and nothing was popped.
        BaseUIUtil.onBackStackPopped(this);
    }
}
