/*
 * Checks how FeatureIntroManager.getTopFeatureIntro2 chooses an intro from the last upgrade state
 * kept in PersistentSettings2. After an upgrade it returns the tour video while that is still in
 * its initial state and clears the stored state; once the tour is shown it returns null. For a new
 * user it returns null and marks the tour video as shown. Each test first waits for the platform
 * to be ready, so that the registry and shared storage exist.
 */
package atws.shared.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.TestSession;
import atws.shared.app.BaseTwsPlatform;

/** After an upgrade the intro not seen yet is picked once; a shown intro is not picked again. */
@RunWith(RobolectricTestRunner.class)
public class FeatureIntroManagerTest {

    @Test
    public void upgradePicksUnseenIntroUntilShown() {
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        // The platform notes the launch (a new install) just after it is ready: the test's upgrade comes after that.
        assertTrue(TestSession.await(() -> PersistentSettings2.registry.getLastUpgradeState() != null, 20000));
        FeatureIntro.MOBILE_TOUR_VIDEO.state(FeatureIntro.State.STATE_INITIAL);
        // MTA is marked shown so that it cannot be the intro picked.
        FeatureIntro.MTA.state(FeatureIntro.State.STATE_SHOWN);
        PersistentSettings2.registry.setLastUpgradeState(BaseTwsPlatform.UpgradeState.UPGRADE.codeName());

        FeatureIntroManager manager = SharedPersistentStorage.getInstance().featureIntroStorage;
        assertEquals(FeatureIntro.MOBILE_TOUR_VIDEO, manager.getTopFeatureIntro2());
        // Reading the top intro consumes the stored upgrade state.
        assertNull(PersistentSettings2.registry.getLastUpgradeState());

        FeatureIntro.MOBILE_TOUR_VIDEO.state(FeatureIntro.State.STATE_SHOWN);
        // With the upgrade state cleared and the tour shown, no intro remains to pick.
        assertNull(manager.getTopFeatureIntro2());
    }

    @Test
    public void newUserGetsNoIntro() {
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 20000));
        FeatureIntro.MOBILE_TOUR_VIDEO.state(FeatureIntro.State.STATE_INITIAL);
        FeatureIntro.MTA.state(FeatureIntro.State.STATE_INITIAL);
        // A new install skips intros, and the tour's state is moved to shown as a side effect of
        // the lookup.
        PersistentSettings2.registry.setLastUpgradeState(BaseTwsPlatform.UpgradeState.NEW_USER.codeName());
        assertNull(SharedPersistentStorage.getInstance().featureIntroStorage.getTopFeatureIntro2());
        assertEquals(FeatureIntro.State.STATE_SHOWN, FeatureIntro.MOBILE_TOUR_VIDEO.state());
    }
}
