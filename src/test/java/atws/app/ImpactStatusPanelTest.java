/*
 * Builds a StatusParam on a small view tree made in the test and an OrderEditorContext proxy, then
 * drives it with one order. applyOrder writes the title and icon, first with the ControlState flag
 * off and then with it on. setOrderValue, isDirty, the listener and reset are checked last, in
 * that order, on the same panel.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.orders.StatusParam;
import app.orders.editor.OrderEditorContext;
import control.ControlState;
import orders.Order;
import orders.OrderRulesResponse;

/**
 * Impact ticket fields: the status panel shows an order's status text, or under the alternate branding the
 * status's name and icon; a changed order value marks the panel dirty and tells the listener once.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactStatusPanelTest {

    @Test
    public void statusPanelShowsTheOrderStatus() throws Exception {
        TestSession.server();
        Activity home = TestSession.loginToHome();
        FrameLayout root = new FrameLayout(home);
        ImageView icon = new ImageView(home);
        icon.setId(R.id.order_status_icon);
        TextView title = new TextView(home);
        title.setId(R.id.order_status_title);
        root.addView(icon);
        root.addView(title);
        // The proxy answers isValid with true, every other boolean method with false, and
        // everything else with null. A context method with another primitive return type would
        // therefore throw a NullPointerException if the panel called it.
        OrderEditorContext context = (OrderEditorContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OrderEditorContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.valueOf(method.getName().equals("isValid")) : null);
        // The supplier hands the panel root, so the icon and title ids set above are the views it
        // writes into.
        StatusParam panel = new StatusParam(context, () -> root);
        List<Object> changes = new ArrayList<>();
        // Each value the listener is told goes into changes, whose size is checked once both
        // setOrderValue calls have run.
        panel.setListener((field, value) -> changes.add(value));

        Order.StatusState order = new Order.StatusState(OrderRulesResponse.instance(), 'B', null, "265598", "7", "PreSubmitted");
        panel.applyOrder(order);
        assertEquals("PreSubmitted", title.getText().toString());
        // With the flag off, applyOrder shows the raw status text and keeps the icon hidden.
        assertEquals(View.GONE, icon.getVisibility());

        // ControlState is global to the JVM, so the finally turns the flag off again even if the
        // assertion fails.
        ControlState.set("hsbc", true);
        try {
            panel.applyOrder(order);
            assertEquals("Pre Submitted", title.getText().toString());
        } finally {
            ControlState.set("hsbc", false);
        }

        // The same order is set twice, and the listener is told only once, so the second,
        // unchanged value makes no new change.
        panel.setOrderValue(order);
        panel.setOrderValue(order);
        assertTrue(panel.isDirty());
        assertTrue(panel.isValid());
        assertEquals(1, changes.size());
        // reset clears the dirty mark that setOrderValue left.
        panel.reset();
        assertFalse(panel.isDirty());
    }
}
