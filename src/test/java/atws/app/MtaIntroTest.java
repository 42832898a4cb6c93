/*
 * Checks the MTA feature intro after an upgrade. The test resets the MTA and mobile tour intros to
 * their initial state, marks the last launch as an upgrade and logs in. The intro dialog must show
 * on the home screen, return to STATE_TO_BE_SHOWN on Later and reappear when the home screen
 * resumes. On Settings it must open SettingsActivity and store MTA_INTRO_ACCEPTED. button and find
 * locate the dialog's buttons by their text.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.config.SettingsActivity;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.FeatureIntro;
import atws.shared.persistent.PersistentSettings2;
import mta.MtaIntroDialog;

/**
 * The MTA intro (dialog 55): after an upgrade the home screen shows the top feature intro,
 * the MTA one; Later shows it again on the home screen's next resume, Settings opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MtaIntroTest {

    @Test
    public void upgradeShowsMtaIntroOnHomeLaterAgainSettingsOpensSettings() throws Exception {
        TestSession.server();
        Activity login = TestSession.openLoginScreen();
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        // The platform notes the launch (a new install) just after it is ready: the test's upgrade comes after that.
        assertTrue(TestSession.await(() -> PersistentSettings2.registry.getLastUpgradeState() != null, 20000));
        FeatureIntro.MTA.state(FeatureIntro.State.STATE_INITIAL);
        FeatureIntro.MOBILE_TOUR_VIDEO.state(FeatureIntro.State.STATE_INITIAL);
        PersistentSettings2.registry.setLastUpgradeState(BaseTwsPlatform.UpgradeState.UPGRADE.codeName());
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity home = TestSession.startNext(app);

        // The cast fails the test if the latest dialog is any other kind.
        MtaIntroDialog intro = (MtaIntroDialog) ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals(FeatureIntro.State.STATE_SHOWN, FeatureIntro.MTA.state());
        button(intro, "Later").performClick();
        assertEquals(FeatureIntro.State.STATE_TO_BE_SHOWN, FeatureIntro.MTA.state());

        TestSession.openFromNavMenu(home, R.id.nav_menu_alerts);
        // Leaving the alerts screen resumes the home screen, and that resume is where the intro
        // shows again.
        TestSession.back();
        intro = (MtaIntroDialog) ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        button(intro, "Settings").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Unlike Later, Settings both records acceptance in the persistent registry and marks the
        // intro shown.
        assertTrue(PersistentSettings2.registry.getBoolean("MTA_INTRO_ACCEPTED", false));
        assertEquals(FeatureIntro.State.STATE_SHOWN, FeatureIntro.MTA.state());
    }

    private static Button button(MtaIntroDialog dialog, String label) {
        return find(dialog.getContentView(), label);
    }

    /**
     * Depth-first search in child order that returns the first Button whose text equals label
     * exactly, or null when none does. For example, in a layout holding a group with "Later" then
     * "Settings", asking for "Settings" checks the root, the group and "Later" before it returns
     * the "Settings" button.
     */
    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
