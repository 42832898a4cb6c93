package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.dialogs.NavigationHolder;

/**
 * A nav menu choice on a screen above the home screen collapses the stack back to the
 * home screen (CollapseManager): the screen finishes, and the home screen, shown again, opens the
 * chosen screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CollapseToHomeTest {

    @Test
    public void navMenuOnAScreenCollapsesToHomeThenOpensTheChoice() throws Exception {
        TestSession.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity home = TestSession.loginToHome();
        Activity quotes = TestSession.openFromNavMenu(home, R.id.nav_menu_quotes);

        // only what the choice starts counts (the login brought its screen to the front before)
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop it
        }
        quotes.findViewById(R.id.nav_menu_portfolio).performClick();
        assertTrue(quotes.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        TestSession.back();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(NavigationHolder.getWebNavigation().getPortfolioFragmentClass(),
                next.getSerializableExtra(RootContainerActivity.ROOT_FRAGMENT_EXTRA));
    }
}
