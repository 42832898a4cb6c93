/*
 * Connects the trades screen to a TradesDataModel and holds the screen's filter, visibility and
 * latest table. The anonymous model reads the stored table, runs work on the fragment's activity
 * thread (or posts it when no activity is attached) and shows errors in a dialog. Its update
 * events are passed on to the attached TradesFragment. A new filter is compared with the current
 * one before it triggers a resubscribe and a model notification. onStart and onStop subscribe and
 * unsubscribe the model with the current filter.
 */
package atws.activity.trades;

import amc.datamodel.trades.TradesDataModel;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseTwsPlatform;

import l8.StringUtils;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import ordermodel.OrderFilter;

import app.orders.ui.AbstractOrdersSubscription;

import tradefilters.TradesFilter;

public class TradesSubscription extends AbstractOrdersSubscription {
    /**
     * Index of the chosen period; when no filter is given, setFilter turns it into a day count of
     * 1 << filterIndex.
     */
    private int filterIndex;

    /**
     * Starts as an empty table, so getData never returns null before the first update.
     */
    private BondFlagsList currentData = new BondFlagsList();

    /**
     * Visibility is published as LiveData that starts at false, so observers added through observe
     * get the current value.
     */
    private final MutableLiveData visibleLiveData = new MutableLiveData(false);

    private TradesDataModel tradesDataModel = new TradesDataModel() {
        @Override
        public BondFlagsList getData() {
            return getCurrentData(TradesSubscription.this);
        }

        @Override
        public void runOnUiThread(Runnable runnable) {
            // With no attached fragment or activity, the runnable is posted through the platform
            // instead of being dropped.
            Activity activity = getBaseFragment() == null ? null : getBaseFragment().getFragment().getActivity();

            if (activity == null) {
                BaseTwsPlatform.post(runnable);
            } else {
                activity.runOnUiThread(runnable);
            }
        }

        @Override
        public void showError(String error) {
            // Errors that arrive while no activity is attached are not shown.
            BaseFragment2 baseFragment = getBaseFragment();
            FragmentActivity activity = baseFragment == null ? null : baseFragment.getFragment().getActivity();
            if (activity != null) {
                new AlertDialog.Builder(activity)
                        .setMessage(error)
                        .setPositiveButton(R.string.CLOSE, (dialog, which) -> {
                        })
                        .create().show();
            }
        }
    };

    public TradesSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        // The listener is registered in the constructor, so model events reach onTradesChanged
        // from the start.
        tradesDataModel.setUpdateListener(updates -> onTradesChanged((TradesDataModel.TradesUpdateEvents) updates));
    }

    private static BondFlagsList getCurrentData(TradesSubscription tradesSubscription) {
        return tradesSubscription.currentData;
    }

    public final void observe(LifecycleOwner lifecycleOwner, Observer observer) {
        visibleLiveData.observe(lifecycleOwner, observer);
    }

    public TradesDataModel getTradesDataModel() {
        return tradesDataModel;
    }

    @Override
    public TradesFilter getFilter() {
        return (TradesFilter) super.getFilter();
    }

    public Boolean isVisible() {
        return Boolean.TRUE.equals(visibleLiveData.getValue());
    }

    /**
     * Replaces the stored table and reports whether it differs from the previous one, as decided
     * by RequestConstants.hasChanged.
     */
    protected boolean updateData(BondFlagsList data) {
        BondFlagsList lastTable = currentData;
        currentData = data;
        return RequestConstants.hasChanged(lastTable, currentData);
    }

    protected void setVisible(boolean visible) {
        visibleLiveData.setValue(visible);
    }

    /**
     * Events are dropped when no TradesFragment is attached.
     */
    private void onTradesChanged(TradesDataModel.TradesUpdateEvents events) {
        logger().log("TradesDataModel.TableChanged");

        BaseFragment2 baseFragment = getBaseFragment();
        Fragment fragment = baseFragment != null ? baseFragment.getFragment() : null;
        if (fragment instanceof TradesFragment) {
            TradesFragment tradesFragment = (TradesFragment) fragment;
            tradesFragment.dataChanged(events);
        }

    }

    public final void unbindObserver(Observer observer) {
        visibleLiveData.removeObserver(observer);
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    @Override
    public boolean setFilter(OrderFilter filter, boolean noResubscribe) {
        logger().log("setFilter " + filter + " resubscribeIfNeeded = " + noResubscribe);
        TradesFilter newFilter = (TradesFilter) filter;
        // A null filter is replaced by a day filter derived from filterIndex; for example, index 2
        // gives 1 << 2 = 4 days.
        if (newFilter == null) {
            newFilter = TradesFilter.forDays(1 << filterIndex);
        }
        // A filter equal to the current one changes nothing and returns false, so no resubscribe
        // happens.
        if (!StringUtils.areEqual(getFilter(), newFilter)) {
            applyFilter(newFilter);
            // The noResubscribe flag is what turns resubscribing on. When true, it resubscribes
            // now if subscribed, or marks the subscription for a later resubscribe; when false,
            // the filter is only applied.
            if (noResubscribe) {
                if (isSubscribed()) {
                    resubscribe();
                } else {
                    setNeedsResubscribe(true);
                }
            }
            // The model is told of each filter change, whether or not a resubscribe happened.
            tradesDataModel.onFilterChanged();
            return true;
        }
        return false;
    }

    @Override
    public void resubscribe() {
        logger().log(" resubscribe");
        // After the base resubscribe, the attached TradesFragment is notified so it can react.
        super.resubscribe();

        BaseFragment2 fragment = getBaseFragment();
        Fragment targetFragment = fragment != null ? fragment.getFragment() : null;
        if (targetFragment instanceof TradesFragment) {
            TradesFragment tradesFragment = (TradesFragment) targetFragment;
            tradesFragment.resubscribed();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribing after super.onStart uses whatever filter is current when the subscription
        // starts.
        tradesDataModel.subscribe(getFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        tradesDataModel.unsubscribe();
    }
}
