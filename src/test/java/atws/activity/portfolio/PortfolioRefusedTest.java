package atws.activity.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.R;
import atws.app.TestSession;

/**
 * Portfolio positions, error path: a server that refuses the positions and account requests.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRefusedTest {

    /** A server that refuses the portfolio requests: the page shows its reason and no positions. */
    @Test
    public void refusedRequestShowsReason() throws Exception {
        TestSession.server();
        Activity home = TestSession.loginToHome();
        Activity screen = TestSession.openFromNavMenu(home, R.id.nav_menu_portfolio);
        TextView status = screen.findViewById(R.id.portfolio_status);
        assertTrue(TestSession.await(() -> status.getText().toString().startsWith("unsupported request"), 20000));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.portfolio_rows)).getChildCount());
    }
}
