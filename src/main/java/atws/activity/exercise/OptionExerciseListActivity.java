/*
 * Hosts the option exercise list fragment. openInRoot decides both the title layout and what the
 * nav-menu button does: it opens the menu at the root and acts as back otherwise. Config menu
 * items come from the fragment, and the toolbar title mentions roll only when the auth state
 * supports rolling.
 */
package atws.activity.exercise;

import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.HasDescription;
import atws.activity.base.NavMenuHost;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.ui.TwsToolbar;

import control.AppController;

import app.ui.ActivityDescription;

import java.util.List;

import resources.StringResources;

public class OptionExerciseListActivity extends BaseSingleFragmentActivity<OptionExerciseListFragment> implements HasDescription, NavMenuHost {

    @Override
    public OptionExerciseListFragment createFragment() {
        return new OptionExerciseListFragment();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        return fragment().configItemsList();
    }

    @Override
    public int customTitleLayoutId() {
        // The layout name ending in "_back" is the one used when the screen was not opened as the
        // navigation root.
        return openInRoot()
                ? R.layout.option_exercise_list_window_title
                : R.layout.option_exercise_list_window_title_back;
    }

    @Override
    public ActivityDescription description() {
        // The description always uses the exercise-and-roll string, whether or not roll is
        // supported, unlike the toolbar title.
        return new ActivityDescription(StringResources.getString(R.string.OPTION_EXERCISE_ROLL));
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // Read after super.onCreateGuarded so the toolbar exists; it may still be null, in which
        // case the title is left as is.
        TwsToolbar twsToolbar = getTwsToolbar();

        if (twsToolbar != null) {
            twsToolbar.setTitleText(StringResources.getString(AppController.getInstance().getAuthStateInstance().supportsRoll() ? R.string.OPTION_EXERCISE_ROLL : R.string.OPTION_EXERCISE));
        }
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public void onNavMenuClick(View view) {
        // When not the root, the nav button behaves like back.
        if (isNavigationRoot()) {
            super.onNavMenuClick(view);
        } else {
            onBackPressed();
        }
    }
}
