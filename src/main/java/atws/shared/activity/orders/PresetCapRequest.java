package atws.shared.activity.orders;

import atws.shared.activity.base.ActivityHolder;

import orders.OrderManager;

public class PresetCapRequest extends ActivityHolder.CostReportStep {
    public final AccountRepository owner;

    public PresetCapRequest(AccountRepository outerInstance, OrderView view) {
        view.super();
        owner = outerInstance;
    }

    @Override
    public void onComplete() {
        // Completion work runs on OrderManager.EXECUTOR, through PresetCapRunnable, not on the
        // calling thread.
        OrderManager.EXECUTOR.execute(new PresetCapRunnable(this));
    }
}
