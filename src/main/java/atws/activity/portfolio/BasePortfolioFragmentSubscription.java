/*
 * Ties a portfolio table model's lifecycle to a fragment subscription. On subscribe it starts the
 * QueuedPortfolioTable and installs finishHandler as the loading state. On unsubscribe, and again
 * when a fragment is destroyed, it stops the table. Binding or unbinding a fragment first binds or
 * unbinds that fragment's table, then delegates to the base host. finishHandler is shared state:
 * getSubscriptionHandler hands it out and refreshPortfolio installs it. Its callback finishes
 * whatever activity is current. getSubscription casts the activity helper to
 * ExpandedRowSubscription, so a subclass must create a helper of that type.
 */
package atws.activity.portfolio;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BoundFragment;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;

import details.ContractDetailsLauncher;

import java.util.List;

import performance.PerformanceDataLoader;

import portfolio.Position;

import app.bridge.ActiveSubscription;

/**
 * Base subscription for portfolio fragments.
 */
public abstract class BasePortfolioFragmentSubscription extends BaseActivityHost implements PortfolioSubscriptionHost {

    public QueuedPortfolioTable portfolioModel;
    /**
     * Loading state whose callback is finishActivity, so the hosting activity is finished if that
     * callback fires. The same instance is returned by getSubscriptionHandler and installed by
     * refreshPortfolio.
     */
    public final ActivityHolder.LoadingState finishHandler = new ActivityHolder.LoadingState(true, this::finishActivity);
    public PortfolioWebFragment webFragment;

    private void finishActivity() {
        // activity() can be null while nothing is bound; in that case nothing is finished.
        Activity a = activity();
        if (a != null) {
            a.finish(); 
        }
    }

    /**
     * This method should return portfolio model for data display/processing.
     *
     * @return QueuedPortfolioTable instance.
     */
    public QueuedPortfolioTable getPortfolioModel() {
        return portfolioModel;
    }

    public void setPortfolioModel(QueuedPortfolioTable model) {
        portfolioModel = model;
    }

    /**
     * Opens contract details for the given position.
     *
     * @param position position to show details for.
     */
    public void openContractDetails(Position position, Runnable action) {
        Activity a = activity();

        // ContractDetailsLauncher needs a FragmentActivity. Otherwise, including when no activity
        // is bound, only an error is logged and the action is never passed on.
        if (a instanceof FragmentActivity) {
            new ContractDetailsLauncher().open( new ActivityHolder.DefaultLoadingState(), (FragmentActivity) a, position, action );
        } else {
            getLogger().err(".openContractDetails can't open contract details. Activity is not instance of FragmentActivity. Activity: " + a);
        }
    }

    public BasePortfolioFragmentSubscription(QueuedPortfolioTable portfolioModel, BaseSubscription.SubscriptionKey key) {
        super(key);
        // The instance is registered with ActiveSubscription during construction, before the model
        // field is assigned.
        ActiveSubscription.register(this);
        this.portfolioModel = portfolioModel;
    }

    @Override
    public ExpandedRowSubscription getSubscription() {
        // Throws ClassCastException unless createActivityHelper returned an
        // ExpandedRowSubscription, as PortfolioFragmentSubscription's helper does.
        return (ExpandedRowSubscription) activityHelper();
    }

    @Override
    public ActivityHolder.LoadingState getSubscriptionHandler() {
        return finishHandler;
    }

    @Override
    public void onSubscribe() {
        // The model is started and the loading state set before super.onSubscribe, which runs
        // last.
        portfolioModel.start();
        refreshPortfolio();
        getLogger().log(".onSubscribe", true);
        PerformanceDataLoader.instance.request(new PerformanceDataLoader.Callback() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(Object data) {
                onDataLoaded((List) data);
            }

            public void onDataLoaded(List data) {
            }
        });
        super.onSubscribe();
    }

    @Override
    public void onUnsubscribe() {
        // super.onUnsubscribe runs first, then the model is stopped, the web fragment reference
        // dropped and the loading state set again.
        super.onUnsubscribe();
        portfolioModel.stop();
        webFragment = null;
        refreshPortfolio();
        getLogger().log(".onUnsubscribe", true);
    }

    @Override
    public void resubscribe() {
        BoundFragment fragment = getBoundFragment();
        // With no bound fragment, or one whose activity is not safely available, the request is
        // flagged ignored; super.resubscribe is still called in every case.
        if (fragment == null) {
            getLogger().log("BasePortfolioFragmentSubscription.resubscribe: ignoreSubscribeRequest since no bound fragment", true);
            ignoreSubscribeRequest();
        } else if (fragment.getActivityIfSafe() == null) {
            getLogger().log("BasePortfolioFragmentSubscription.resubscribe: ignoreSubscribeRequest since fragment is not active", true);
            ignoreSubscribeRequest();
        }
        super.resubscribe();
    }

    public PortfolioWebFragment getWebFragment() {
        return webFragment;
    }

    public void setWebFragment(PortfolioWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    /**
     * The cast requires every bound fragment to be a BasePortfolioFragment. Its table is released
     * before super unbinds the fragment.
     */
    @Override
    public void unbindFragment(BoundFragment fragment) {
        ((BasePortfolioFragment) fragment).unbindTable();
        super.unbindFragment(fragment);
    }

    /**
     * Same cast requirement; the fragment's table is bound before super binds the fragment.
     */
    @Override
    public void bindFragment(BoundFragment fragment) {
        ((BasePortfolioFragment) fragment).bindTable();
        super.bindFragment(fragment);
    }

    /**
     * Binding or unbinding an activity does nothing here; table wiring happens only through the
     * fragment methods.
     */
    @Override
    public void bindActivity(Activity activity) {
    }

    @Override
    public void unbindActivity(Activity activity) {
    }

    @Override
    public void onFragmentDestroyed(BoundFragment fragment) {
        // The model is stopped when the fragment is destroyed, even if onUnsubscribe has not run.
        portfolioModel.stop();
        super.onFragmentDestroyed(fragment);
    }

    @Override
    public void refreshPortfolio() {
        // Refreshing only reinstalls finishHandler as the current loading state.
        setLoadingState(finishHandler);
    }
}
