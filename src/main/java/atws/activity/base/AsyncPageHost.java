/*
 * Sets the contract for a page that hosts async UI: toasts, wizards, snackbars, subscription keys
 * and the page-config menu. Default methods allow toasts, wizards and dialog recreation, and they
 * ignore reconfigure intents. A counter shared by all implementers hands out request ids.
 */
package atws.activity.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import asyncui.AsyncToast;
import asyncui.AsyncWizard;

import atws.shared.activity.base.BaseSubscription;

import java.util.concurrent.atomic.AtomicInteger;

public interface AsyncPageHost extends PageBase {

    /**
     * As an interface field it is implicitly static and final, so every implementer shares this
     * one counter.
     */
    AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Ids begin at 1 and increase by 1 on each call, from any thread; after Integer.MAX_VALUE the
     * counter wraps to negative values.
     */
    static int nextRequestId() {
        return requestCounter.addAndGet(1);
    }

    default boolean allowAsyncToast() {
        return true;
    }

    default boolean allowAsyncWizard() {
        return true;
    }

    /**
     * Whether the screen offers the feedback entry.
     */
    boolean allowFeedback();

    default boolean allowAsyncDialogRecreate() {
        return true;
    }

    void showAsyncToastSnackbar(AsyncToast msg);

    void showAsyncWizard(AsyncWizard wiz);

    ViewGroup snackBarView();

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    void onPageConfigMenuClick(View v);

    boolean isCollapsing();

    Context getContext();

    default void onReconfigure(Intent intent) {
    }
}
