/*
 * Wraps a StatsEngine built with this instance as its listener and the given config callback.
 * Every value, format, label, state, message and contract-selection call is forwarded to the
 * engine. The constructor registers the instance with ActiveSubscription before the engine exists.
 * Subscribe and unsubscribe do nothing.
 */
package subscription;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ActivityHolder;

import app.bridge.ActiveSubscription;

import control.PriceFormatter;

import app.contract.select.ContractSelectedParcelable;

import logic.Callback;
import logic.StatsEngine;
import logic.StatsListener;

public class StatsSubscription extends ActivityHolder implements StatsListener {

    public final StatsEngine engine;

    public StatsSubscription(BaseSubscription.SubscriptionKey key, Callback config) {
        super(key);
        ActiveSubscription.register(this);
        // The engine receives this instance before the constructor has finished.
        engine = new StatsEngine(this, config);
    }

    public double convert(double value) {
        return engine.convert(value);
    }

    public int getPrecision() {
        return engine.getPrecision();
    }

    public PriceFormatter getPriceFormatter() {
        return engine.getPriceFormatter();
    }

    public boolean isValid() {
        return engine.isValid();
    }

    public double getValue() {
        return engine.getValue();
    }

    public void setCallback(Callback callback) {
        engine.setCallback(callback);
    }

    @Override
    public String getLabel() {
        return engine.getLabel();
    }

    @Override
    public void setValues(String first, String second, String third) {
        engine.setValues(first, second, third);
    }

    @Override
    public String getValueText() {
        return engine.getValueText();
    }

    @Override
    public void setState(int state) {
        engine.setState(state);
    }

    /**
     * Raw message lines go unchanged to the engine's handleMessage.
     */
    @Override
    public void onMessage(String line) {
        engine.handleMessage(line);
    }

    @Override
    public void onContractSelected(ContractSelectedParcelable parc) {
        engine.setContract(parc);
    }

    /**
     * Lifecycle hooks are empty, so the engine is neither started nor stopped by subscribing.
     */
    @Override
    public void onSubscribe() {}
    @Override
    public void onUnsubscribe() {}
}
