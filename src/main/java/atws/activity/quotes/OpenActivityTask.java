/*
 * Runs after a scanner is added to the monitor: it reloads the active quote pages, opens the root
 * screen, then completes.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.base.CollapseManager;
import atws.activity.navmenu.NavMenuBaseActivityHelper;
import atws.shared.activity.base.ActivityHolder;

import app.bridge.ActiveSubscription;

public class OpenActivityTask extends ActivityHolder.ActivityTaskState {

    public final WatchlistResultCallback callback;

    public OpenActivityTask(WatchlistResultCallback callback) {
        // Qualified super call: the callback's subscription is the enclosing ActivityHolder
        // instance of this inner task class.
        callback.subscription.super();
        this.callback = callback;
    }

    @Override
    public void showImpl(Activity activity) {
        openMainActivity((BaseActivity) activity);
    }

    public void openMainActivity(BaseActivity a) {
        // With a null activity nothing happens and complete() is not called.
        if (a != null) {
            QuotesSubscription quotesSub = (QuotesSubscription) ActiveSubscription.getQuotesSubscription();
            if (quotesSub != null) {
                quotesSub.reloadPages(false);
            }
            Intent i = CollapseManager.getRootIntent(a);
            // With collapseStack the root intent is flagged open_in_root and started through the
            // nav helper; otherwise it is started directly.
            if (callback.collapseStack) {
                i.putExtra("open_in_root", true);
                NavMenuBaseActivityHelper.startNavIntent(a, i);
            } else {
                a.startActivity(i);
            }
            complete();
        }
    }
}
