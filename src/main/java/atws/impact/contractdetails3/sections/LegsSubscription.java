/*
 * Keeps the UI section for a combo contract in step with its legs. onSubscribe attaches one shared
 * listener to every leg record and updates that leg's market data subscription when the listener
 * was added; onUnsubscribe reverses this. Any leg change posts a refresh to the UI thread, which
 * redraws the bound fragment from the parent record, not from the changed leg. The fragment
 * reference is set on bind, drawn from at once, and cleared on unbind so refreshes arriving later
 * do nothing.
 */
package atws.impact.contractdetails3.sections;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseTwsPlatform;

import control.AppController;
import control.Record;
import control.RecordListener;

import java.util.List;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

public class LegsSubscription extends ActivityHolder {

    /**
     * Null while no fragment is bound; refreshUi checks this before drawing.
     */
    public BaseMarketDataFragment fragment;
    public final Record record;

    public final RecordListener listener = new RecordListener() {
        @Override
        public BondFlagsList flags() {
            // Built anew on each call to flags().
            return new BondFlagsList(
                    RequestConstants.POSITION,
                    RequestConstants.MARKET_VALUE,
                    RequestConstants.AVG_PRICE,
                    RequestConstants.UNREALIZED_PNL,
                    RequestConstants.CONTRACT_DESCRIPTION,
                    RequestConstants.SYMBOL
            );
        }

        @Override
        public void onRecordChanged(Record rec) {
            // Leg updates are moved to the UI thread before touching views.
            BaseTwsPlatform.runOnUiThread(this::refreshUi);
        }

        private void refreshUi() {
            if (fragment != null) {
                fragment.updateUiFromRecordImpl(record);
            }
        }
    };

    public LegsSubscription(Record record, BaseSubscription.SubscriptionKey key) {
        super(key);
        this.record = record;
    }

    @Override
    public void onFragmentBound(IBaseFragment fragment) {
        super.onFragmentBound(fragment);
        // The cast assumes only BaseMarketDataFragment instances bind to this holder; a different
        // fragment type would throw here.
        this.fragment = (BaseMarketDataFragment) fragment;
        this.fragment.updateUiFromRecordImpl(record);
    }

    @Override
    public void onFragmentUnbound(IBaseFragment fragment) {
        this.fragment = null;
        super.onFragmentUnbound(fragment);
    }

    @Override
    public void onSubscribe() {
        for (Record r : (List<Record>) record.legs()) {
            // Market data is only updated for legs whose listener was actually added.
            if (r.addListener(listener, true)) {
                AppController.getInstance().updateMarketDataSubscription(r);
            }
        }
    }

    @Override
    public void onUnsubscribe() {
        for (Record r : (List<Record>) record.legs()) {
            // Mirrors onSubscribe: only legs whose listener was actually removed get their market
            // data subscription updated.
            if (r.removeListener(listener, true)) {
                AppController.getInstance().updateMarketDataSubscription(r);
            }
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsLegsSubscription";
    }
}
