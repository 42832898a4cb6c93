package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.ui.component.AccountChoicerView;
import control.AppController;
import standin.StandInServer;

/** The user's accounts come with the login; the home page's account chooser lists them. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    @Test
    public void loginBringsEveryAccountToTheHomePageChooser() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).accounts.add("U100009");
        Activity home = TestSession.loginToHome();
        // Both accounts arrive with the login itself, before any view is inspected.
        assertEquals(2, AppController.getInstance().getAllocationHolder().accounts().size());
        assertEquals(TestSession.ACCOUNT, AppController.getInstance().getSelectedAccount().getId());

        ViewGroup container = home.findViewById(R.id.account_selector_container);
        assertNotNull(container);
        // The container gets its chooser child only after the home page builds it, so the test
        // polls up to 5000 ms before reading the first child.
        assertTrue(TestSession.await(() -> container.getChildCount() > 0, 5000));
        // The cast assumes the chooser is the container's first child.
        AccountChoicerView chooser = (AccountChoicerView) container.getChildAt(0);
        assertEquals(2, chooser.getCount());
    }
}
