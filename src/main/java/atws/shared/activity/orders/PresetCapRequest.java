/*
 * A loading step that fetches the mid-price preset before the order rules are subscribed. execute
 * stores any preset returned on the owner and then completes, on success, failure or a JSON error
 * alike. onComplete hands off to PresetCapRunnable on the order executor, which dismisses the
 * loading state and subscribes the rules.
 */
package atws.shared.activity.orders;

import atws.shared.activity.base.ActivityHolder;

import control.AppController;

import org.json.JSONException;

import orders.OrderManager;

import utils.ResponseCallback;

public class PresetCapRequest extends ActivityHolder.CostReportStep {
    public final AccountRepository owner;

    public PresetCapRequest(AccountRepository outerInstance, OrderView view) {
        // view.super() makes the given OrderView the enclosing instance of this inner step.
        view.super();
        owner = outerInstance;
    }

    /**
     * Fetches the user's mid-price preset of the order's contract and side; the request completes
     * once the preset is stored, or without one when the server gives none.
     */
    @Override
    public void execute() {
        try {
            AppController.getInstance().sendMessage(new PriceCapGetPresetRequest(owner.getRecord().conidEx(), owner.getSide()),
                    new PriceCapGetPresetHandler(new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AccountRepository.setMidPricePreset(owner, (PriceCapPreset) result);
                            complete();
                        }

                        @Override
                        public void onFail(String error) {
                            complete();
                        }
                    }));
        } catch (JSONException e) {
            // A request that cannot be built still completes, so subscribing the rules still
            // proceeds.
            complete();
        }
    }

    @Override
    public void onComplete() {
        OrderManager.EXECUTOR.execute(new PresetCapRunnable(this));
    }
}
