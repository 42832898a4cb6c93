/*
 * Keeps a push table model alive across fragment attach and detach for the TWS push list screen.
 * The fragment's table is bound on attach and unbound on detach, while subscribe and unsubscribe
 * start and stop the model.
 */
package app.push2;

import atws.activity.base.BaseFragment2;
import atws.activity.ibpush.TwsPushFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ActivityHolder;

import push.PushTableModel;

import app.bridge.ActiveSubscription;

import utils.Logger2;

/** Subscription holder for the TWS push list screen.
 */
public class TwsPushListSubscription extends ActivityHolder {

    public TwsPushListSubscription( BaseSubscription.SubscriptionKey subscriptionKey ) {
        super( subscriptionKey );
        // Field initializers run before this line, so pushModel already exists when the
        // subscription registers itself.
        ActiveSubscription.register( this );
    }

    public final PushTableModel pushModel = new PushTableModel();

    public PushTableModel getPushModel() {
        return pushModel;
    }

    @Override public void onFragmentDetached( BaseFragment2 fragment ) {
        // The fragment must be a TwsPushFragment or the cast throws.
        super.onFragmentDetached( fragment );
        ((TwsPushFragment) fragment).unbindTable();
    }

    @Override public void onFragmentAttached( BaseFragment2 fragment ) {
        super.onFragmentAttached( fragment );
        ((TwsPushFragment)fragment).bindTable();
    }

    @Override public void onSubscribe() {
        pushModel.subscribe();
        Logger2.log( "TwsPushListSubscription subscribed", true);
    }

    @Override public void onUnsubscribe() {
        pushModel.unsubscribe();
        Logger2.log( "TwsPushListSubscription un-subscribed", true);
    }
}
