package atws.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.bridge.LoginClient;
import app.bridge.LoginSubscription;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.app.TwsApp;

/**
 * The launcher: opens the login screen (LoginSubscription.getLoginActivityClass), or the home
 * screen when the user is logged in already, and closes.
 */
public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            TwsApp.setCorrectStart(true);
        }
        Intent launch = getIntent();
        if (launch != null && launch.getData() != null && TwsApp.instance() != null) {
            // A link the app was started with is opened once the user is logged in.
            TwsApp.instance().setPendingIntent(new Intent(launch));
        }
        LoginClient client = LoginClient.getInstance2();
        Class<?> target = client != null && client.isLoggedIn() ? NavMenuBlankActivity.class : LoginSubscription.getLoginActivityClass();
        Intent intent = new Intent(this, target);
        if (launch != null && launch.getExtras() != null) {
            intent.putExtras(launch.getExtras());
        }
        startActivity(intent);
        finish();
    }
}
