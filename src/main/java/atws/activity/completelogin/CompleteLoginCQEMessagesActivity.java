package atws.activity.completelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * Shows the CQE messages the user must see to complete the login: the page at the banner address
 * the server gave. Shortest form: one web view.
 */
public class CompleteLoginCQEMessagesActivity extends BaseActivity<BaseSubscription> {
    public static final String BANNER_EXTRA = "atws.complete_login.banner";

    public static void startActivity(Context context, String banner) {
        Intent intent = new Intent(context, CompleteLoginCQEMessagesActivity.class);
        intent.putExtra(BANNER_EXTRA, banner);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String banner = getIntent().getStringExtra(BANNER_EXTRA);
        if (banner != null) {
            webView.loadUrl(banner);
        }
    }
}
