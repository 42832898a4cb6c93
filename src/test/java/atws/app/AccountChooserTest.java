package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.activity.base.IAccountChooserProvider;
import atws.shared.ui.component.AccountChoicerView;
import control.AppController;

/** The home page provides the account chooser; picking an account makes it the app's account. */
@RunWith(RobolectricTestRunner.class)
public class AccountChooserTest {

    @Test
    public void pickingAnAccountInTheHomePageChooserSelectsIt() throws Exception {
        TestSession.server().user(TestSession.USER).accounts.add("U100009");
        FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
        IAccountChooserProvider provider = null;
        // The loop does not break, so if several fragments implement the provider, the last one
        // found is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof IAccountChooserProvider) {
                provider = (IAccountChooserProvider) f;
            }
        }
        assertNotNull(provider);
        AccountChoicerView chooser = provider.getAccountChoicerView();
        // Two entries: the one added above and the one the user already had.
        assertEquals(2, chooser.getCount());
        // Index 1 is the second entry, expected to be U100009. The selection reaches the app
        // controller asynchronously.
        chooser.setSelection(1);
        // The result of the wait is not asserted. If it times out after 5000 ms, the next line
        // reports the mismatch with the actual id.
        TestSession.await(() -> "U100009".equals(AppController.getInstance().getSelectedAccount().getId()), 5000);
        assertEquals("U100009", AppController.getInstance().getSelectedAccount().getId());
    }
}
