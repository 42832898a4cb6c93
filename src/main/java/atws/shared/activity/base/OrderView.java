/*
 * ActivityHolder that forwards its activity, fragment and subscription lifecycle to one
 * ActivityHelper, which a subclass creates during construction. Each forward is null-checked
 * because setHelper can replace the helper with null.
 */
package atws.shared.activity.base;

import android.app.Activity;

import atws.activity.base.BaseFragment2;

public abstract class OrderView extends ActivityHolder {

    public ActivityHelper helper;

    public OrderView(Activity activity) {
        super(activity);
        // createHelper runs during this constructor, before subclass field initializers, so it
        // must not rely on them.
        helper = createHelper();
    }

    public OrderView(BaseSubscription.SubscriptionKey compoundKey) {
        super(compoundKey);
        helper = createHelper(compoundKey);
    }

    public abstract ActivityHelper createHelper();

    /**
     * By default the key is ignored and the no-argument factory is used.
     */
    public ActivityHelper createHelper(BaseSubscription.SubscriptionKey compoundKey) {
        return createHelper();
    }

    public ActivityHelper getHelper() {
        return helper;
    }

    public void setHelper(ActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onBindActivity(Activity activity) {
        if(helper != null) {
            helper.onCreate(activity);
        }
    }

    @Override
    public void onUnbindFragment(BaseFragment2 fragment) {
        if( helper != null) {
            helper.detachFragment(fragment);
        }
    }

    @Override
    public void onUnbindActivity(Activity activity) {
        if( helper != null) {
            helper.onDestroy(activity);
        }
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        if( helper != null) {
            helper.attachFragment(fragment);
        }
    }

    @Override
    public void startSubscription() {
        // Starting and stopping map to the helper's start and stop, which subscribe and
        // unsubscribe with its stored key.
        if( helper != null) {
            helper.start();
        }
    }

    @Override
    public void stopSubscription() {
        if( helper != null) {
            helper.stop();
        }
    }

}
