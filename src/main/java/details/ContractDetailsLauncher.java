package details;

import androidx.fragment.app.FragmentActivity;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.sectype.ContractDetailsNavigator;

import portfolio.Position;

/**
 * Opens the contract details screen of a position (a portfolio row), then runs the action.
 */
public class ContractDetailsLauncher {

    public void open(ActivityHolder.LoadingState loadingState, FragmentActivity activity, Position position, Runnable action) {
        new ContractDetailsNavigator().openContractThen(loadingState, activity, position.getConid(), position.getSecType(), action);
    }
}
