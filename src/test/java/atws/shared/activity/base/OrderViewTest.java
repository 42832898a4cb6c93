/*
 * Subclasses OrderView with an anonymous helper whose callbacks append tags to a shared list. The
 * test then drives subscribe, attach, detach and unsubscribe, and runs a second round after the
 * helper is set to null. The final list fixes both the order and the count of the events: each
 * forwarded event appears once, and nothing after setHelper(null) adds to it.
 */
package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import atws.activity.login.LoginActivity;

/** A subscription's lifecycle (activity, start, stop) reaches its helper, and a dropped helper is skipped. */
@RunWith(RobolectricTestRunner.class)
public class OrderViewTest {

    @Test
    public void lifecycleIsForwardedToHelper() {
        final List<String> calls = new ArrayList<>();
        Activity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        OrderView view = new OrderView(first) {
            @Override
            public ActivityHelper createHelper() {
                return new ActivityHelper() {
                    @Override
                    public void onCreate(Activity activity) {
                        calls.add("create");
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        calls.add("destroy");
                    }

                    @Override
                    public void onSubscribe() {
                        calls.add("subscribe");
                    }

                    @Override
                    public void onUnsubscribe(Object tbd) {
                        calls.add("unsubscribe");
                    }

                    @Override
                    public String getName() {
                        return "OrderViewTest";
                    }
                };
            }
        };
        // Subscribing through the helper directly does not reach onSubscribe, so the list is still
        // empty.
        view.getHelper().subscribe("265598", null);
        assertEquals(0, calls.size());
        view.subscribe();
        // Attach and detach reach the helper's onCreate and onDestroy, here with second rather
        // than the activity given to the constructor.
        view.onActivityAttached(second);
        view.onActivityDetached(second);
        view.unsubscribe();
        // With no helper, the following subscribe and attach are skipped without failing, so the
        // list keeps its four entries.
        view.setHelper(null);
        view.subscribe();
        view.onActivityAttached(first);
        assertEquals(Arrays.asList("subscribe", "create", "destroy", "unsubscribe"), calls);
    }
}
