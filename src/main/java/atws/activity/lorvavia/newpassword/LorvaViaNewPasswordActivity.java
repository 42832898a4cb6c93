/*
 * Starts the new-password flow for a user name. The name travels from the start intent into the
 * host fragment's arguments, and the host builds its controller from those arguments once its view
 * exists.
 */
package atws.activity.lorvavia.newpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lorvavia.password.LorvaViaNewPasswordController;
import atws.activity.lorvavia.LorvaViaActivity;
import atws.activity.lorvavia.LorvaViaHostFragment;

/**
 * The new-password screen: for the user given, the key (unlocked by its PIN) answers the
 * service's challenge, then the new-password page sets the password.
 */
public class LorvaViaNewPasswordActivity extends LorvaViaActivity<LorvaViaNewPasswordActivity.HostFragment> {
    public static final String USERNAME = "atws.lorvavia.newpassword.username";

    public static Intent createStartIntent(Context context, String username) {
        return new Intent(context, LorvaViaNewPasswordActivity.class).putExtra(USERNAME, username);
    }

    @Override
    public HostFragment createHostFragment() {
        HostFragment host = new HostFragment();
        Bundle args = new Bundle();
        // Only the user name is copied, not all extras; a missing extra puts null, which reaches
        // the controller unchanged.
        args.putString(USERNAME, getIntent().getStringExtra(USERNAME));
        host.setArguments(args);
        return host;
    }

    public static class HostFragment extends LorvaViaHostFragment<LorvaViaNewPasswordController, Object> {
        @Override
        public LorvaViaNewPasswordController createController(Bundle savedState, int containerId) {
            // The name is read from the arguments rather than the activity's intent, so a host
            // recreated by the fragment manager builds its controller with the same name.
            // savedState carries the controller's own saved state.
            return new LorvaViaNewPasswordController(savedState, this, containerId, requireArguments().getString(USERNAME));
        }
    }
}
