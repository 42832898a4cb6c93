/*
 * Checks the title text of InteractiveAdvisorsDialog before and after it is shown. Built from
 * arguments holding the advisor name, the title first carries the plain Account Partition label.
 * Once the dialog is shown and the main looper drained, the title starts with the advisor name and
 * holds two URL spans, partition then marketplace, with link movement set so the links can be
 * tapped. Both links are put into the LinksCache map under their constant keys before the dialog
 * is created.
 */
package atws.shared.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.login.LoginActivity;
import atws.app.R;
import bb.ConstantsHolder;
import control.LinksCache;
import links.AccountManagementLink;

/** The notice shows plain labels, then the two account links fetched (here from the links cache) become links in its text. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveAdvisorsDialogTest {

    @Test
    public void showingTheNoticeTurnsPartitionAndMarketplaceIntoLinks() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each key maps to a one-link list, and the URL of that link is what the matching span
        // must carry.
        LinksCache.getInstance().m_links.put(ConstantsHolder.ACCOUNT_PARTITION.key(), Collections.singletonList(
                new AccountManagementLink(ConstantsHolder.ACCOUNT_PARTITION.key(), "1", "https://links.example/partition", "Partition", false)));
        LinksCache.getInstance().m_links.put(ConstantsHolder.INVESTORS_MARKETPLACE.key(), Collections.singletonList(
                new AccountManagementLink(ConstantsHolder.INVESTORS_MARKETPLACE.key(), "2", "https://links.example/market", "Market", false)));

        Dialog dialog = InteractiveAdvisorsDialog.createDialog(activity, InteractiveAdvisorsDialog.createArguments("Advisor ABC"));
        TextView title = ((InteractiveAdvisorsDialog) dialog).getDialogView().findViewById(R.id.detailsTitle);
        assertTrue(title.getText().toString().contains("Account Partition"));

        dialog.show();
        // Runs the work the show posts to the main thread; the label-to-link change is only
        // checked after this.
        ShadowLooper.idleMainLooper();

        Spanned text = (Spanned) title.getText();
        assertTrue(text.toString().startsWith("Advisor ABC"));
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // Exactly two spans are expected, one per cached link, with the partition link first.
        assertEquals(2, links.length);
        assertEquals("https://links.example/partition", links[0].getURL());
        assertEquals("https://links.example/market", links[1].getURL());
        assertTrue(title.getMovementMethod() instanceof LinkMovementMethod);
    }
}
