package activation;

import android.app.Activity;
import android.content.Intent;

import app.contract.select.ContractSelectedParcelable;

import atws.shared.dialogs.NavigationHolder;

import control.AppController;

/**
 * Where the screens of an action go: the alert editor and the order ticket the navigator's class registry names.
 */
public final class ActivationGuard {
    private ActivationGuard() {
    }

    public static AlertRouter getAlertRouter() {
        return new AlertRouter();
    }

    public static OrderRouter getOrderRouter() {
        return new OrderRouter();
    }

    public static class AlertRouter {
        public Class getAlertActivity() {
            return NavigationHolder.getWebNavigation().getAlertEditActivityClass();
        }
    }

    public static class OrderRouter {
        /** Opens the order ticket of the contract (its conid). */
        public void openOrder(Activity activity, int conid) {
            Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getOrderEditActivityClass());
            intent.putExtra("atws.contractdetails.data", ContractSelectedParcelable.fromRecord(
                    AppController.getInstance().getRecord(String.valueOf(conid))));
            activity.startActivity(intent);
        }
    }
}
