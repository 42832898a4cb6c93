/*
 * Runs on the order executor after the preset step completes: it ends the owner's preset loading
 * state, then subscribes the owner's order rules.
 */
package atws.shared.activity.orders;

public class PresetCapRunnable implements Runnable {
    public final PresetCapRequest request;

    public PresetCapRunnable(PresetCapRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        AccountRepository owner = request.owner;
        owner.presenter.dismissLoading(AccountRepository.presetCapRequestOf(owner));
        AccountRepository.subscribeRulesOf(request.owner);
    }
}
