package atws.activity.navmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import atws.activity.main.RootContainerActivity;
import atws.shared.persistent.FeatureIntro;
import atws.shared.persistent.FeatureIntroManager;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import control.AppController;
import fyi.FyiListener;
import mta.MtaIntroDialog;
import atws.shared.dialogs.NavigationHolder;

/**
 * The bottom of the screen stack once the user is logged in: shows the home page, and the
 * navigation menu collapses the stack to it before it opens another screen.
 */
public class NavMenuBlankActivity extends RootContainerActivity implements FyiListener {
    /** The welcome FYI last shown, so that each shows once. */
    private static int s_shownWelcomeFyiId = -1;

    /**
     * Opens the screen the user was on last (saved in the user's settings); the home page (this
     * activity) when there is none.
     */
    public static void openDestinationActivity(AppCompatActivity activity) {
        PersistentSettings3 settings = UserPersistentStorage.getInstance();
        Class<?> activityClass = settings != null ? settings.lastActivityClass() : null;
        Class<?> fragmentClass = settings != null ? settings.lastFragmentClass() : null;
        Intent intent;
        if (activityClass != null && Activity.class.isAssignableFrom(activityClass) && activityClass != NavMenuBlankActivity.class) {
            intent = new Intent(activity, activityClass);
            if (RootContainerActivity.class.isAssignableFrom(activityClass) && fragmentClass != null
                    && Fragment.class.isAssignableFrom(fragmentClass)) {
                intent.putExtra(ROOT_FRAGMENT_EXTRA, fragmentClass);
            }
        } else {
            if (activity instanceof NavMenuBlankActivity) {
                return;
            }
            intent = new Intent(activity, NavMenuBlankActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean isNavigationRoot() {
        return true;
    }

    /** The home page shows the top feature intro due; the MTA intro is dialog 55 (its Later shows it again). */
    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        onInNutshellFyiCountUpdated();
        if (FeatureIntroManager.getInstance().getTopFeatureIntro2() == FeatureIntro.MTA) {
            FeatureIntro.MTA.state(FeatureIntro.State.STATE_SHOWN);
            SharedPersistentStorage.getInstance().commit();
            showDialog(55);
        }
    }

    /**
     * The session's welcome FYI (FyiSessionTracker) shows in the notification centre, once; one that
     * came while the login screen was shown shows when the home screen resumes.
     */
    @Override
    public void onInNutshellFyiCountUpdated() {
        int id = AppController.getInstance().getSessionHandler() != null ? AppController.getInstance().getSessionHandler().tracker().getFyiId() : -1;
        if (id != -1 && id != s_shownWelcomeFyiId) {
            s_shownWelcomeFyiId = id;
            NavigationHolder.getFyiNavigation().showNotice(this, true);
        }
    }

    @Override
    public void onFyisUpdated() {
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        return id == 55 ? new MtaIntroDialog(this) : super.onCreateDialog(id, args);
    }
}
