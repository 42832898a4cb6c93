package atws.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import atws.shared.activity.base.BaseSubscription;

/**
 * A screen whose content is made of fragments.
 */
public abstract class BaseFragmentActivity<T extends BaseSubscription> extends BaseActivity<T> {

    /**
     * The view holding the screen's fragments and the app bar, set when the layout is applied.
     */
    public View m_fragmentHolder;
    public View m_appbar;

    /**
     * Pops the fragment back stack by one.
     */
    public void popBackStack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The screen's main fragment: the one in the fragment holder, else the first one added.
     */
    public Fragment getFragment() {
        if (m_fragmentHolder != null) {
            Fragment inHolder = getSupportFragmentManager().findFragmentById(m_fragmentHolder.getId());
            if (inHolder != null) {
                return inHolder;
            }
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(0);
    }

    /**
     * Removes every fragment of the screen (and its back stack).
     */
    public void removeAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        List<Fragment> fragments = new ArrayList<>(fm.getFragments());
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }
    }

    public List<Fragment> fragmentList() {
        return new ArrayList<>(getSupportFragmentManager().getFragments());
    }

    /**
     * Copies the intent extra under extraKey into the fragment's arguments.
     */
    public void passIntentExtraToFragmentArguments(String extraKey, Fragment fragment) {
        Intent intent = getIntent();
        if (fragment == null || intent == null || !intent.hasExtra(extraKey)) {
            return;
        }
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bundle one = new Bundle();
            one.putAll(extras);
            for (String key : extras.keySet()) {
                if (!key.equals(extraKey)) {
                    one.remove(key);
                }
            }
            args.putAll(one);
        }
        if (!fragment.isStateSaved()) {
            fragment.setArguments(args);
        }
    }

}
