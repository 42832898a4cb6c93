/*
 * Checks prepareIntentToStartActivity in three cases. With a data bundle, its extras are merged
 * into the intent. With a bundle holding the originator key, the bundle is left out. With a screen
 * bundle, FeedbackAwareFragment.processIntent on a Robolectric activity starts the target screen.
 * Extras are read back by their literal key strings, so renaming a key in the provider breaks
 * these checks. The last call shows that processIntent returns false for an intent built by
 * createUpgradeIntent.
 */
package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import atws.activity.login.LoginActivity;

/**
 * The read-only to read-write upgrade intent carries the target screen (a data bundle with a reserved key is left
 * out) and, handled outside a read-only session, opens that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IRoRwSwitchContextProviderTest {

    @Test
    public void upgradeIntentCarriesTargetAndDropsBundleWithReservedKey() {
        Bundle data = new Bundle();
        data.putString("order.side", "BUY");
        // Passes a null screen bundle, the originator "orders", a result code of 7 and the data
        // bundle, whose entries appear below as top-level extras.
        Intent intent = IRoRwSwitchContextProvider.prepareIntentToStartActivity(LoginActivity.class, null, "orders", null, 7, data);
        assertEquals("atws.RO_RW_UPGRADE_ACTION", intent.getAction());
        assertEquals(LoginActivity.class.getName(), intent.getStringExtra("atws.base.RO_RW.activityclass"));
        assertEquals(7, intent.getIntExtra("atws.base.RO_RW.startForResultCode", 0));
        assertEquals("BUY", intent.getStringExtra("order.side"));

        Bundle forged = new Bundle();
        forged.putString("order.side", "SELL");
        forged.putString("atws.base.RO_RW.originator", "other");
        // The result code is null here, so the start-for-result extra must be absent, and the
        // originator stays "orders" rather than the bundle's "other".
        Intent dropped = IRoRwSwitchContextProvider.prepareIntentToStartActivity(LoginActivity.class, null, "orders", null, null, forged);
        assertEquals("orders", dropped.getStringExtra("atws.base.RO_RW.originator"));
        // The whole bundle is dropped, not only its reserved key, so its order.side entry is
        // missing as well.
        assertNull(dropped.getStringExtra("order.side"));
        assertFalse(dropped.hasExtra("atws.base.RO_RW.startForResultCode"));

        // outside a read-only session the upgrade intent opens its screen at once, with the screen's bundle
        Bundle screen = new Bundle();
        screen.putString("conid", "265598");
        Intent upgrade = IRoRwSwitchContextProvider.prepareIntentToStartActivity(LoginActivity.class, screen, "orders", null, null, null);
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fragment is built with null; processIntent returns true here, and the started
        // activity is checked next.
        assertTrue(new FeedbackAwareFragment(null).processIntent(from, upgrade));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The conid from the screen bundle arrives as an extra on the started intent.
        assertEquals("265598", started.getStringExtra("conid"));
        // The intent from createUpgradeIntent with code 3 is not handled here, so processIntent
        // returns false.
        assertFalse(new FeedbackAwareFragment(null).processIntent(from, IRoRwSwitchContextProvider.createUpgradeIntent("orders", 3)));
    }
}
