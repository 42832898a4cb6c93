package atws.shared.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contactus.ContactUsActivity;

/** Job 03.26: after the start, shared code reaches the screens and the application through the navigator. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHolderTest {

    @Test
    public void startSetsNavigatorForSharedCode() {
        assertTrue(NavigationHolder.isInitialized());
        assertEquals(ContactUsActivity.class, NavigationHolder.getWebNavigation().getContactUsActivityClass());
        assertSame(RuntimeEnvironment.getApplication(), NavigationHolder.appContext().application());
    }
}
