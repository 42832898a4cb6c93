package atws.activity.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.bridge.LoginSubscription;
import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The welcome screen shown before the first login: the logo; a tap goes on to the login screen.
 */
public class WelcomeActivity extends BaseActivity<BaseSubscription> {

    public static final String OPEN_LOGIN_EXTRA = "atws.welcome.open_login";

    /**
     * @param openLogin whether a tap on the screen opens the login screen
     */
    public static Intent createStartIntent(Context context, boolean openLogin) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(OPEN_LOGIN_EXTRA, openLogin);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.welcome_fragment_logo_full_graph);
        if (getIntent().getBooleanExtra(OPEN_LOGIN_EXTRA, false)) {
            View content = findViewById(android.R.id.content);
            content.setOnClickListener(v -> {
                startActivity(new Intent(this, LoginSubscription.getLoginActivityClass()));
                finish();
            });
        }
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
