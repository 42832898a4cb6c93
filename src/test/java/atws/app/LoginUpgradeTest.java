package atws.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Job 04.12: the upgrade notice from the stand-in's user table (the login goes on after Remind Me
 * Later) and the forced upgrade (the login stops at its dialog).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginUpgradeTest {
    private static final String UPGRADE = "A new version is out.";

    @After
    public void logOut() {
        new LoginNoticesTest().logOut();
    }

    @Test
    public void upgradeNoticeLetsTheLoginGoOn() throws Exception {
        Activity login = loginWithUpgrade("n");
        Dialog notice = LoginNoticesTest.awaitDialog(UPGRADE);
        assertNull(LoginNoticesTest.homeStarted());
        LoginNoticesTest.button(notice, login.getString(R.string.REMIND_LATER)).performClick();
        assertTrue(TestSession.await(() -> LoginNoticesTest.homeStarted() != null, 20000));
    }

    @Test
    public void upgradeRequiredStopsTheLogin() throws Exception {
        Activity login = loginWithUpgrade("f");
        Dialog required = LoginNoticesTest.awaitDialog(UPGRADE);
        assertNotNull(LoginNoticesTest.button(required, login.getString(R.string.UPGRADE)));
        assertNotNull(LoginNoticesTest.button(required, login.getString(R.string.QUIT)));
        TestSession.await(() -> false, 3000);
        assertNull(LoginNoticesTest.homeStarted());
    }

    private static Activity loginWithUpgrade(String type) throws Exception {
        StandInServer.User user = TestSession.server().user(TestSession.USER);
        user.upgradeType = type;
        user.upgradeMessage = UPGRADE;
        user.upgradeUrl = "atws.app://upgrade";
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        return login;
    }
}
