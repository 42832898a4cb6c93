package pricing;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

/**
 * The prices (bid, ask, last) of one contract, known by its key (conidEx), for a screen that
 * attaches to it: while subscribed it listens to the contract's record for them and keeps the
 * latest, which clearData drops.
 */
public class PricingSubscription extends BaseSubscription {
    private String m_contractKey;
    private Record m_record;
    private Activity m_activity;
    private volatile String[] m_prices;

    private final RecordListener m_listener = new RecordListener() {
        @Override
        public BondFlagsList flags() {
            return new BondFlagsList(RequestConstants.BID, RequestConstants.ASK, RequestConstants.LAST);
        }

        @Override
        public void onRecordChanged(Record record) {
            m_prices = new String[] {record.bid(), record.ask(), record.last()};
        }
    };

    public PricingSubscription() {
        super(new SubscriptionKey(PricingSubscription.class.getName()), false);
    }

    /** The contract whose prices are wanted; a new contract while subscribed is asked for at once. */
    public void setContractKey(String contractKey) {
        if (contractKey != null && !contractKey.equals(m_contractKey)) {
            boolean subscribed = subscribed();
            unsubscribe();
            clearData();
            m_contractKey = contractKey;
            if (subscribed) {
                subscribe();
            }
        }
    }

    public void attach(Activity activity) {
        m_activity = activity;
    }

    public void detach(Activity activity) {
        if (m_activity == activity) {
            m_activity = null;
        }
    }

    /** Subscribes; force: asks for the prices again even while subscribed. */
    public void requestSubscription(boolean force) {
        if (force) {
            unsubscribe();
        }
        subscribe();
    }

    @Override
    public void onSubscribe() {
        if (m_contractKey != null) {
            m_record = AppController.getInstance().getRecord(m_contractKey);
            m_record.addListener(m_listener, true);
            AppController.getInstance().requestRecord(m_record);
        }
    }

    @Override
    public void onUnsubscribe() {
        Record record = m_record;
        m_record = null;
        if (record != null) {
            record.removeListener(m_listener);
        }
    }

    public void clearData() {
        m_prices = null;
    }
}
