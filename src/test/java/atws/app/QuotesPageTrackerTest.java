package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quotes.page.QuotesPageTracker;
import app.userdata.WatchlistUtils;

/** The quote page the user was on is the current page again when the pages are loaded anew. */
@RunWith(RobolectricTestRunner.class)
public class QuotesPageTrackerTest {

    @Test
    public void selectedPageIsCurrentAfterReload() throws Exception {
        TestSession.server();
        TestSession.loginToHome();
        QuotesPageTracker tracker = new QuotesPageTracker("quotes");
        tracker.addPage("B");
        tracker.addPage("A");
        tracker.selectPage(1);
        assertTrue(TestSession.await(() -> WatchlistUtils.getPersistentStorage().getEntries().size() == 3, 10000));

        assertEquals("B", new QuotesPageTracker("quotes").getCurrentPage().getName());
    }
}
