package atws.activity.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.base.NavMenuHost;
import atws.activity.crypto.IHomePageNavigationActivity;
import atws.activity.homepage.HomepageFragment;
import atws.shared.activity.configmenu.ConfigMenuSupport;

/**
 * Hosts one root screen given as a fragment class (intent extra "atws.root.fragment"); the home
 * page when none is given.
 */
public class RootContainerActivity extends BaseSingleFragmentActivity<BaseFragment2> implements NavMenuHost, IHomePageNavigationActivity {

    public static final String ROOT_FRAGMENT_EXTRA = "atws.root.fragment";
    public static final String OPEN_IN_ROOT_EXTRA = "open_in_root";

    /**
     * A root screen shown by RootContainerActivity.
     */
    public interface RootContainerDelegate extends ConfigMenuSupport {
        IBaseFragment fragment();

        String getTitle();

        /**
         * Whether the toolbar offers the privacy mode switch on this screen.
         */
        default boolean isPrivacyModeToggleEnabled() {
            return true;
        }

        /**
         * Whether the trade launchpad button shows on this screen.
         */
        default boolean enableImpactTradeLaunchpad() {
            return true;
        }
    }

    @Override
    public BaseFragment2 createFragment() {
        Fragment fragment = null;
        Intent intent = getIntent();
        Serializable fragmentClass = intent != null ? intent.getSerializableExtra(ROOT_FRAGMENT_EXTRA) : null;
        if (fragmentClass instanceof Class && Fragment.class.isAssignableFrom((Class<?>) fragmentClass)) {
            try {
                fragment = (Fragment) ((Class<?>) fragmentClass).newInstance();
            } catch (Exception e) {
                logger().err(".createFragment: can't create " + fragmentClass + ": " + e, e);
            }
        }
        if (!(fragment instanceof BaseFragment2)) {
            fragment = defaultFragment();
        }
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            fragment.setArguments(new Bundle(extras));
        }
        return (BaseFragment2) fragment;
    }

    /**
     * The root screen shown when the intent names none: the home page.
     */
    public Fragment defaultFragment() {
        return new HomepageFragment();
    }

    @Override
    public boolean isNavigationRoot() {
        Intent intent = getIntent();
        return intent == null || intent.getBooleanExtra(OPEN_IN_ROOT_EXTRA, true);
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return allowShowNavMenu();
    }

    /** Shows the home page in place of the root screen; switchFragmentBack brings that screen back. */
    @Override
    public void switchFragmentToHomePage() {
        if (!(fragment() instanceof HomepageFragment)) {
            switchFragment(HomepageFragment.class, null);
        }
    }

    @Override
    public void scrollToHomePageSection(HomepageSection section) {
        if (fragment() instanceof HomepageFragment) {
            ((HomepageFragment) fragment()).scrollToSection(section);
        }
    }
}
