package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import atws.activity.orders.OrderEditFragment;
import atws.shared.activity.orders.LimitPriceOffsetParamItem;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.ui.component.PriceRuleHelper;
import control.PriceFormatter;

/**
 * A price field of the regular ticket (the limit price offset, hosted by the ticket) reads typed prices with
 * the stand-in's price rules: a valid offset is taken and told to the listener, also below zero and as a fraction; text that is not a
 * price leaves the value; the empty price is invalid. Prices of the rules themselves may not be negative.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPriceFieldTest {

    @Test
    public void typedOffsetIsCheckedWithTheRules() throws Exception {
        Activity ticket = OrderMarketHoursTest.openTicket();
        OrderEditFragment fragment = null;
        for (Fragment f : ((FragmentActivity) ticket).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderEditFragment) {
                fragment = (OrderEditFragment) f;
            }
        }
        OrderEntryDataHolder holder = fragment.dataHolder();
        List<Object> changes = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        LimitPriceOffsetParamItem offset = new LimitPriceOffsetParamItem(fragment, (field, value) -> changes.add(value), holder) {
            @Override
            public void setFieldText(String text) {
                texts.add(text);
            }
        };
        offset.setRulesResponse(holder.orderRules());

        offset.applyTypedValue("-0.05");
        assertEquals(-0.05, (Double) offset.getRawValue(), 1e-9);
        assertFalse(offset.isInvalidValue(offset.getRawValue()));
        assertEquals(1, changes.size());
        offset.applyTypedValue("1.5x");
        assertEquals(-0.05, (Double) offset.getRawValue(), 1e-9);
        assertEquals(1, changes.size());
        assertEquals("-0.05", texts.get(texts.size() - 1));
        // a fraction below zero stays below zero
        offset.applyTypedValue("-1/2");
        assertEquals(-0.5, (Double) offset.getRawValue(), 1e-9);
        assertTrue(offset.isInvalidValue(PriceFormatter.EMPTY_PRICE));
        assertNull(PriceRuleHelper.parse("-0.05", true, false, true, holder.orderRules().priceFormatter()));
    }
}
