/*
 * Unit checks on SelectContractIntents.buildEditIntent under Robolectric. One test reads back
 * every extra of the intent for a sell limit edit. The other shows which extras are dropped for an
 * unknown side and a null query. Each test builds its own intent from the runtime Application, so
 * the tests share no state.
 */
package atws.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.shared.selectcontract.RedirectTarget;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.options.OptionsUtils;

/** The contract-search intent for a new order opens the registry's query screen with the order's side and type. */
@RunWith(RobolectricTestRunner.class)
public class SelectContractIntentsTest {

    @Test
    public void editIntentOpensQueryScreenWithOrderSideAndType() {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments map to extras as the asserts below show: 'S' to the order side, "LMT" to
        // the contract query, true to inline search mode, and REGULAR to the startup mode.
        Intent intent = SelectContractIntents.buildEditIntent(app, 'S', "LMT", true, OptionsUtils.ComboWebAppStartupMode.REGULAR);

        // The expected class is asked of NavigationHolder's web navigation, so the test follows
        // whichever query screen that navigation names rather than a fixed class.
        assertEquals(NavigationHolder.getWebNavigation().getQueryContractActivityClass().getName(), intent.getComponent().getClassName());
        assertEquals(RedirectTarget.ORDER_EDIT.name(), intent.getStringExtra("atws.selectcontract.redirect_target"));
        assertEquals('S', intent.getCharExtra("atws.act.contractdetails.orderSide", ' '));
        assertEquals("LMT", intent.getStringExtra("atws.form.selectcontract.contractQuery"));
        assertTrue(intent.getBooleanExtra("atws.form.selectcontract.inlineSearchMode", false));
        // The startup mode travels as its enum name, under the key the enum itself defines.
        assertEquals("REGULAR", intent.getStringExtra(OptionsUtils.ComboWebAppStartupMode.EXTRA));
    }

    @Test
    public void sideOtherThanBuyOrSellIsLeftOut() {
        // 'X' is neither buy nor sell and the query is null, so both extras must be missing
        // altogether, not present with an empty value.
        Intent intent = SelectContractIntents.buildEditIntent(RuntimeEnvironment.getApplication(), 'X', null, false,
                OptionsUtils.ComboWebAppStartupMode.REGULAR);
        assertFalse(intent.hasExtra("atws.act.contractdetails.orderSide"));
        assertFalse(intent.hasExtra("atws.form.selectcontract.contractQuery"));
    }
}
