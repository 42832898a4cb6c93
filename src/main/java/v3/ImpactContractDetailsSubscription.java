/*
 * Impact version of the contract details subscription. It keeps the contract record and feeds that
 * record's updates, together with an underlying listenable, into one ChartDataSource, which it
 * binds on subscribe and removes on unsubscribe. Binding needs the underlying listenable from a
 * ContractDetailsFragment. If onSubscribe runs before any fragment is attached, underlyingPending
 * is set, and bindFragment does the bind once a details fragment arrives. run starts the promo
 * flow with option-permission and fallback states, and showOptionChain opens the option chain for
 * the contract.
 */
package v3;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails2.ContractDetails2Subscription;
import atws.impact.contractdetails3.ContractDetailsFragment;
import atws.impact.options.ImpactOptionChainActivity;
import atws.impact.promo.ImpactPromoWebAppType;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartView;
import atws.shared.options.OptionsUtils;

import app.bridge.ActiveSubscription;

import chart.ChartDataSource;

import control.AppController;
import control.Record;

import recordlisteners.RecordListenable;

import atws.shared.dialogs.ActivityCallback;

import app.orders.ui2.ImpactPromoManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Contract details subscription Impact version.
 */
public class ImpactContractDetailsSubscription extends ContractDetails2Subscription implements ActivityCallback {

    /**
     * One listener is reused for every bind; onUnsubscribe removes it from whichever record was
     * bound last.
     */
    public final ChartDataSource recordListener = new ChartDataSource();

    /**
     * Replaced by every bindRecord call, so after subscribeUnderlying it holds the underlying
     * record, not the contract record passed to the constructor.
     */
    public Record record;
    /**
     * Set in onSubscribe when there is no fragment. bindFragment clears it with getAndSet(false),
     * so each set causes at most one deferred bind.
     */
    public final AtomicBoolean underlyingPending = new AtomicBoolean(false);

    public ImpactContractDetailsSubscription(BaseSubscription.SubscriptionKey key, Record record) {
        super(key, record);
        this.record = record;
        ActiveSubscription.register(this);
    }

    @NonNull
    @Override
    public String loggerName() {
        return "ContractDetailsSubscription3";
    }

    @NonNull
    @Override
    public ActivityHelper createHelper() {
        return new ActivityBase(this, false, ChartView.Mode.impactApp);
    }

    @Override
    public void bindFragment(@NonNull BaseFragment2 baseFragment) {
        // A ContractDetailsFragment binds its record listenable through the parent class, then
        // does any deferred underlying bind. Any other fragment is handled entirely by the
        // parent's bindFragment.
        Fragment fragment = baseFragment.getFragment();
        if (fragment instanceof ContractDetailsFragment) {
            ContractDetailsFragment detailsFragment = (ContractDetailsFragment) fragment;
            super.bindRecordListenable(baseFragment, detailsFragment.getRecordListenable());
            if (underlyingPending.getAndSet(false)) {
                bindRecord(this.record, detailsFragment.getUnderLyingRecordListenable(), false);
            }
        } else {
            super.bindFragment(baseFragment);
        }
    }

    /**
     * Points the listener at the underlying listenable and registers it on the record. A new
     * record request is sent only when addListener returns true and invoke is set; otherwise the
     * listener gets the record's current state at once. onSubscribe and bindFragment pass false,
     * so they always take the immediate update path.
     */
    public void bindRecord(Record record, RecordListenable underlyingListenable, boolean invoke) {
        this.record = record;
        recordListener.setUnderlying(underlyingListenable);
        if (this.record.addListener(recordListener, true) && invoke) {
            AppController.getInstance().requestRecord(this.record);
        } else {
            recordListener.onRecordUpdate(this.record);
        }
    }

    public Record getRecord() {
        return record;
    }

    /**
     * Set only by subscribeUnderlying, and only with a non-null record.
     */
    private Record m_underlyingRecord;

    /**
     * The record of the contract's underlying once the screen subscribed it; null before.
     */
    public Record underlyingRecord() {
        return m_underlyingRecord;
    }

    /**
     * Binds the underlying's record (the record onSubscribe binds again) to the listenable.
     */
    public void subscribeUnderlying(Record underlying, RecordListenable listenable, boolean invoke) {
        // A null underlying changes nothing, neither the fields nor the listener binding.
        if (underlying != null) {
            m_underlyingRecord = underlying;
            bindRecord(underlying, listenable, invoke);
        }
    }

    @Override
    public void onSubscribe() {
        // The bind happens before super.onSubscribe. If a fragment exists but is not a
        // ContractDetailsFragment, nothing is bound and the pending flag stays clear.
        if (record != null) {
            BaseFragment2 fragment = fragment();
            if (fragment != null) {
                Fragment f = fragment.getFragment();
                if (f instanceof ContractDetailsFragment) {
                    ContractDetailsFragment detailsFragment = (ContractDetailsFragment) f;
                    RecordListenable underlyingListenable = detailsFragment.getUnderLyingRecordListenable();
                    bindRecord(record, underlyingListenable, false);
                }
            } else {
                // no fragment yet: bind the underlying record once it attaches
                underlyingPending.set(true);
            }
        }
        super.onSubscribe();
    }

    @Override
    public void onUnsubscribe() {
        // getRecord returns the last bound record, so removal matches the most recent bindRecord.
        Record r = getRecord();
        if (r != null && recordListener != null) {
            r.removeListener(recordListener, true);
        }
        super.onUnsubscribe();
    }

    @Override
    public void run() {
        try {
            // A null fragment() throws here. The catch below logs it and shows nothing. A null
            // activity is skipped without logging.
            AppCompatActivity activity = (AppCompatActivity) fragment().getActivityIfSafe();
            if (activity != null) {
                // Callbacks are passed in this order: options request promo, options pending
                // promo, then fallback. New state objects are created on each run call.
                ImpactPromoManager.INSTANCE.showIfNeeded(
                        activity,
                        new ImpactPromoManager.Callbacks(
                                new OptionPermissionsState(ImpactPromoWebAppType.OPTIONS_REQUEST)::execute,
                                new OptionPermissionsState(ImpactPromoWebAppType.OPTIONS_PENDING)::execute,
                                new PromoFallbackState()::execute));
            }
        } catch (NullPointerException npe) {
            logger().err("ContractDetailsSubscription3.requestOptionsPermissionsWithAccountSelectionIfNeeded can not get UI fragment");
        }
    }

    /**
     * Shows the promo sheet of its type through the activity's support fragment manager. An
     * activity that is not a FragmentActivity is only logged.
     */
    public class OptionPermissionsState extends ActivityHolder.ActivityTaskState {

        public final ImpactPromoWebAppType promoType;

        public OptionPermissionsState(ImpactPromoWebAppType promoType) {
            this.promoType = promoType;
        }

        @Override
        public void showImpl(@NonNull Activity activity) {
            if (activity instanceof FragmentActivity) {
                ImpactPromoManager.showPromo(((FragmentActivity) activity).getSupportFragmentManager(), promoType);
            } else {
                logger().err("OptionPermissionsShowState.showImpl can't show bottom sheet activity is not instance of FragmentActivity. Activity: " + activity);
            }
        }
    }

    /**
     * Shows the mode selector, with the same FragmentActivity check and logging as
     * OptionPermissionsState.
     */
    public class PromoFallbackState extends ActivityHolder.ActivityTaskState {

        public PromoFallbackState() {}

        @Override
        public void showImpl(@NonNull Activity activity) {
            if (activity instanceof FragmentActivity) {
                ImpactPromoManager.showModeSelector(((FragmentActivity) activity).getSupportFragmentManager());
            } else {
                logger().err("PromoFallbackState.showImpl can't show bottom sheet activity is not instance of FragmentActivity. Activity: " + activity);
            }
        }
    }

    /** The option chain of the screen's contract, opened over the screen. */
    public void showOptionChain() {
        BaseFragment2 fragment = fragment();
        // Without a fragment, or when getActivityIfSafe gives null, no chain is opened.
        Activity activity = fragment != null ? fragment.getActivityIfSafe() : null;
        if (activity != null) {
            activity.startActivity(ImpactOptionChainActivity.getStartActivityIntent(activity,
                    OptionsUtils.ChainRequest.create(record().getContractId(), null, false)));
        }
    }
}
