package atws.activity.lorvavia.custverify;

import android.os.Bundle;

import app.lorvavia.verify.LorvaViaCustomerVerificationController;
import atws.activity.lorvavia.LorvaViaActivity;
import atws.activity.lorvavia.LorvaViaHostFragment;

/**
 * The customer verification screen that the navigator's class registry names: a push that asks
 * to verify the customer opens it with the request (custVerifyCode, timestampForHash, userId) as
 * extras, and its controller asks for the key's PIN and confirms the request.
 */
public class LorvaViaCustomerVerificationActivity extends LorvaViaActivity<LorvaViaCustomerVerificationActivity.HostFragment> {

    @Override
    public HostFragment createHostFragment() {
        HostFragment host = new HostFragment();
        host.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        return host;
    }

    public static class HostFragment extends LorvaViaHostFragment<LorvaViaCustomerVerificationController, Object> {
        @Override
        public LorvaViaCustomerVerificationController createController(Bundle savedState, int containerId) {
            return new LorvaViaCustomerVerificationController(savedState, this, containerId, requireArguments());
        }
    }
}
