/*
 * Base for transparent contract selection screens that share a QueryContractSubscription. The
 * subscription is looked up once. An existing one found under this activity's key is reused, and
 * otherwise a new one is created. The key depends on the launching Intent's "atws.intent.counter"
 * extra, so separate launches can have separate subscriptions. Subclasses supply the snackbar,
 * quick-add-to-watchlist and type-ahead loading behaviour.
 */
package atws.activity.selectcontract;

import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

import contract.ContractSelector;

import java.util.List;

import quote.QuoteItem;

import m7.ChartNavigator;

public abstract class AbstractContractSelectActivity extends BaseActivity<QueryContractSubscription> {
    private QueryContractSubscription m_subscription;

    public abstract void makeSnackbar(String message);

    public abstract void quickAddToWatchlist(List<QuoteItem> list, ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

    public abstract void setTypeAheadLoading(boolean loading);

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public QueryContractSubscription getSubscription() {
        // The subscription is resolved lazily and cached. A located subscription of any other type
        // is ignored and a fresh one is made.
        if (m_subscription == null) {
            BaseSubscription locateSubscription = locateSubscription();
            if (locateSubscription instanceof QueryContractSubscription) {
                m_subscription = (QueryContractSubscription) locateSubscription;
            } else {
                m_subscription = createSubscription();
            }
        }
        return m_subscription;
    }

    public QueryContractSubscription createSubscription() {
        return new QueryContractSubscription(createSubscriptionKey());
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // A missing counter extra defaults to -1, which gives the shared name-only key.
        return AbstractContractSelectActivity.createSubsKey(getIntent().getIntExtra("atws.intent.counter", -1));
    }

    public static BaseSubscription.SubscriptionKey createSubsKey(int counter) {
        String name = AbstractContractSelectActivity.class.getName();
        // For example, counter -1 gives a key with only the class name, while counter 3 gives a
        // key with the class name and 3.
        return counter == -1 ? new BaseSubscription.SubscriptionKey(name) : new BaseSubscription.SubscriptionKey(name, counter);
    }

    public void showMessage(final String message) {
        // The toast is posted to the UI thread, so showMessage may be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(AbstractContractSelectActivity.this, message, 1).show();
            }
        });
    }

    public void showTradingPermissionSettings(String str) {
        ChartNavigator.show(this, str);
    }
}
