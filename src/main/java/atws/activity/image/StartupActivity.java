package atws.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.bridge.LoginClient;
import app.bridge.LoginSubscription;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.app.TwsApp;
import auth.session.DhAuthCode;
import com.connection.auth2.XYZSessionTokenType;

/**
 * The launcher: opens the login screen (LoginSubscription.getLoginActivityClass), or the home
 * screen when the user is logged in already, and closes. It also takes the app's links (scheme
 * atws.app): one that brings back an OAuth authorization code (query code, region) hands it to the
 * login screen as a Zenith auto-login; others are opened once the user is logged in.
 */
public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            TwsApp.setCorrectStart(true);
        }
        Intent launch = getIntent();
        Uri link = launch == null ? null : launch.getData();
        String code = link == null || link.isOpaque() ? null : link.getQueryParameter("code");
        if (code != null) {
            // The OAuth sign-in's redirect: its authorization code logs in (BaseLoginLogic.autoLogin).
            launch = new Intent(launch).putExtra("atws.paid.auto.login.token.type.flag", XYZSessionTokenType.ZENITH_KEY.xyzMaskId())
                    .putExtra("atws.paid.auto.login.dh.auth_code", new DhAuthCode(code, link.getQueryParameter("region")));
        } else if (link != null && TwsApp.instance() != null) {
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
