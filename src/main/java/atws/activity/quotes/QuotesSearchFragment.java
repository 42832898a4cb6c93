/*
 * Quotes fragment for a search result page: its subscription is restored from the launch
 * arguments, its title comes from the current page, and tabs are hidden on each resume.
 */
package atws.activity.quotes;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.activity.base.BaseSubscription;

import control.AppController;

import app.quotes.page.QuotesRow;

import m.TableRow;

public class QuotesSearchFragment extends BaseRegularQuotesFragment<QuotesSearchSubscription> {

    @Override
    public QuotesSearchSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // The key argument is ignored, and a fresh key from createSubscriptionKey() is used.
        QuotesSearchSubscription subscription = new QuotesSearchSubscription(createSubscriptionKey(), layoutType());
        subscription.restoreFromBundle(getArguments());
        return subscription;
    }

    @Override
    public String getTitle() {
        return pageTracker().getPageTitle(pageTracker().getCurrentPage());
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Runs after the parent resume on every resume.
        hideTabs();
    }

    @Override
    public void onListItemClick(int pos, RecyclerView.Adapter adapter) {
        TableRow row = (QuotesRow) ((QuotesAdapter) adapter).getRowAt(pos);
        // Under restricted trading a locked row ignores the click; otherwise the parent handles
        // it.
        if (AppController.getInstance().getAuthStateInstance().isRestrictedTrading() && row.isLocked()) {
            return;
        }
        super.onListItemClick(pos, adapter);
    }
}
