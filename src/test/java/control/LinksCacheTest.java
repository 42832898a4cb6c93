/*
 * Registers a cost report link on the test server, logs in, and requests that link type twice
 * through the LinksCache singleton with one listener. The first request must go to the server and
 * reach onLinks. The second must reach onLinks as well but leave unchanged the count of messages
 * that the server's first session received.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import atws.app.TestSession;
import bb.ConstantsHolder;
import links.CostReportListener;
import standin.StandInServer;

/** After login a link type is fetched from the server once, then answered from the cache. */
@RunWith(RobolectricTestRunner.class)
public class LinksCacheTest {

    @Test
    public void linkIsFetchedOnceThenCached() throws Exception {
        StandInServer server = TestSession.server();
        server.addLink(ConstantsHolder.COST_REPORT.key(), "cr1", "/portal/cost-report", "Cost report");
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn(), 15000));

        // A raw Map array lets the callback hand its map to the test thread.
        final Map[] links = new Map[1];
        CostReportListener listener = new CostReportListener() {
            @Override
            public void onLinks(Map linksMap) {
                links[0] = linksMap;
            }

            // Errors are ignored here; a failure shows up as the wait for links timing out.
            @Override
            public void onError(String error) {
            }
        };
        LinksCache.getInstance().requestLinks(ConstantsHolder.COST_REPORT, listener);
        assertTrue(TestSession.await(() -> links[0] != null, 10000));
        // findFirstLink picks the entry for the type's key from the delivered map.
        assertEquals("/portal/cost-report", LinksCache.findFirstLink(ConstantsHolder.COST_REPORT.key(), links[0]).getUrl());

        // The number of messages the server has received so far, taken after the first fetch for
        // comparison after the second.
        int sent = server.sessions().get(0).receivedTypes().size();
        links[0] = null;
        LinksCache.getInstance().requestLinks(ConstantsHolder.COST_REPORT, listener);
        assertEquals("cr1", LinksCache.getInstance().findLink(ConstantsHolder.COST_REPORT).getId());
        // No wait here: the cached answer reaches the listener before requestLinks returns.
        assertTrue(links[0] != null);
        // An unchanged count means the second request sent nothing to the server.
        assertEquals(sent, server.sessions().get(0).receivedTypes().size());
    }
}
