package requests;

import atws.shared.activity.base.ActivityHolder;

/**
 * The steps of an order screen that wait for the order rules.
 */
public final class RulesRequests {
    private RulesRequests() {
    }

    /**
     * The step that requests the rules parameters of the order: shown as progress of the screen's
     * holder from start until it is finished.
     */
    public static class ParamsRequest extends ActivityHolder.OrderStepAction {
        public ParamsRequest(ActivityHolder presenter) {
            presenter.super(false);
        }
    }
}
