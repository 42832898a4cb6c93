/*
 * Checks that UserStorageInitializer.isFirstTimeUser changes from true to false for the same login
 * request once a full login has run.
 */
package atws.shared.ccpcloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.userdata.UserStorageInitializer;
import atws.app.TestSession;
import login.LoginRequest;

/** The first login opens the user's storage and marks the user as known. */
@RunWith(RobolectricTestRunner.class)
public class UserKnownAfterLoginTest {

    @Test
    public void firstLoginMarksUserKnown() throws Exception {
        TestSession.server();
        LoginRequest request = new LoginRequest(TestSession.USER, TestSession.PASSWORD, null, false);
        // The first check runs with the login screen open, before any login has taken place.
        TestSession.openLoginScreen();
        assertTrue(UserStorageInitializer.isFirstTimeUser(request));

        TestSession.loginToHome();

        assertFalse(UserStorageInitializer.isFirstTimeUser(request));
    }
}
