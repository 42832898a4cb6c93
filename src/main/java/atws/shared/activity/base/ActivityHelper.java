/*
 * Base class for a helper that holds at most one active subscription, named by a key with a
 * parameter, and waits to subscribe until it is started. subscribe records the key and parameter
 * even while stopped. start then subscribes with whatever was recorded, and stop unsubscribes the
 * current key but keeps it for the next start. Subclasses do the real work in onSubscribe and
 * onUnsubscribe. restoreState refills key and param without subscribing.
 */
package atws.shared.activity.base;

import android.app.Activity;

import atws.activity.base.BaseFragment2;

import common.LogSink;
import l8.StringUtils;

import utils.Logger;
import utils.Logger2;

public abstract class ActivityHelper implements BaseViewAdapter {
    /**
     * getName is called during construction, before subclass fields are set, so it must not
     * depend on them. The hash code tells instances apart in the log.
     */
    public final LogSink log = new Logger(getName() + "@" + hashCode());
    /**
     * True only between a subscribe made while started and the next unsubscribe.
     */
    public boolean subscribed;
    public Object key;
    public Object param;
    public boolean started;

    public ActivityHelper() {
    }

    public abstract void onDestroy(Activity activity);

    public abstract void onCreate(Activity activity);

    public void attachFragment(BaseFragment2 fragment) {
    }

    public void detachFragment(BaseFragment2 fragment) {
    }

    public void start() {
        started = true;
        // If no key has been recorded yet, subscribe returns at once and nothing happens.
        subscribe(key, param);
    }

    public void stop() {
        started = false;
        unsubscribe(key);
    }

    public void unsubscribe(Object toBeDeleted) {
        unsubscribe(toBeDeleted, false);
    }

    /**
     * With clear set, key and param are dropped before the subscribed check, so even an inactive
     * helper forgets them. A key mismatch is only logged, and onUnsubscribe still runs.
     */
    public void unsubscribe(Object toBeDeleted, boolean clear) {
        if (clear) {
            key = null;
            param = null;
        }
        if (!subscribed) {
            return;
        }

        if (!clear && !StringUtils.areEqual(toBeDeleted, key)) {
            Logger2.err("Attempt to unsubscribe with wrong key! Curr:" + key + " uns:" + toBeDeleted);
        }

        onUnsubscribe(toBeDeleted);
        subscribed = false;
    }

    public void subscribe(Object toBeSubscribed, Object toBeSubscribedWithParam) {
        if (toBeSubscribed == null)
            return;

        // Re-subscribing with the current key while subscribed is a no-op, so a new param is
        // ignored in that case.
        if (StringUtils.areEqual(toBeSubscribed, key) && subscribed)
            return;
        key = toBeSubscribed;
        param = toBeSubscribedWithParam;
        // When stopped, key and param are kept so that start() can subscribe with them later.
        if( started) {
            subscribed = true;
            onSubscribe();
        } else {
            // don't subscribe if not started! Do that in start() 
        }
    }

    public abstract void onSubscribe();

    public abstract void onUnsubscribe(Object tbd);

    /**
     * Only sets the values; a later start() performs the subscription.
     */
    public void restoreState( Object key, Object param) {
        this.key = key;
        this.param = param;
    }

    public Object getCurrentKey() {
        return key;
    }

    public final LogSink getLog() {
        return log;
    }

    public abstract String getName();

    /** The item the helper shows: what it was subscribed with. */
    public Object record() {
        return param;
    }

    public Object getCurrentRowInfo() {
        return param;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
