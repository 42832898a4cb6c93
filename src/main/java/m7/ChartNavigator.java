package m7;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.activity.lorvavia.enableuser.sessionid.LorvaViaSIdEnableUserActivity;
import atws.shared.app.BaseClient;

import bb.ConstantsHolder;

import control.LinksCache;

import links.AccountManagementLink;

import ssoserver.SsoAction;

import utils.Logger;

/**
 * Opens the web pages behind link types and SSO actions. A link type opens the URL that the links
 * cache holds for it; an SSO action opens the URL in its "url" parameter, else its SSO link. Pages open in the
 * browser; when there is no URL, or nothing can show it, an error is logged and nothing opens.
 */
public final class ChartNavigator {
    public static final String URL_PARAM = "url";

    private static final Logger LOG = new Logger("ChartNavigator");

    /**
     * SSO expiration time-out of web app actions in ms (set from the debug menu; 0 = none set);
     * takes effect at the next login.
     */
    public static volatile long timeoutMillis;

    private ChartNavigator() {
    }

    public static void openChart(Activity activity, ConstantsHolder linkType) {
        LinksCache cache = LinksCache.getInstance();
        AccountManagementLink link = cache != null && linkType != null ? cache.findLink(linkType) : null;
        openUrl(activity, link != null ? link.url() : null, String.valueOf(linkType));
    }

    public static void openSso(Activity activity, SsoAction action) {
        String url = action != null && action.getParams() != null ? action.getParams().get(URL_PARAM) : null;
        // Without a "url" parameter the action opens the SSO link of its name that the login kept.
        for (Object link : SsoAction.getLinks()) {
            if ((url == null || url.isEmpty()) && action != null && action.name().equals(((AccountManagementLink) link).getId())) {
                url = ((AccountManagementLink) link).getUrl();
            }
        }
        openUrl(activity, url, String.valueOf(action));
    }

    public static void open(Activity activity, SsoAction action) {
        openSso(activity, action);
    }

    /** Receives the link of an SSO action; null when there is none. */
    public interface SsoUrlCallback {
        void onUrl(AccountManagementLink link);
    }

    /**
     * Hands the link of the SSO action's "url" parameter to the callback (the gen2 web view loads it).
     */
    public static void requestSsoUrl(Context context, SsoAction action, SsoUrlCallback callback) {
        String url = action != null && action.getParams() != null ? action.getParams().get(URL_PARAM) : null;
        callback.onUrl(url == null || url.isEmpty() ? null : new AccountManagementLink(action.name(), null, url, null, true));
    }

    /**
     * Opens the key app activation through a session id.
     */
    public static void activateViaSid() {
        Context context = BaseClient.getInstance().getContext();
        context.startActivity(LorvaViaSIdEnableUserActivity.createStartIntent(context, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the page at url (e.g. the trading permission settings) in the browser.
     */
    public static void show(Activity activity, String url) {
        openUrl(activity, url, "page");
    }

    /**
     * Tells that the page cannot be opened now.
     */
    public static Dialog createAlertDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("The page cannot be opened now.")
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Tells that the page opens outside the app.
     */
    public static Dialog createInfoDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("The page opens in your browser.")
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    private static void openUrl(Activity activity, String url, String what) {
        if (activity == null || url == null || url.isEmpty()) {
            LOG.err("No page to open for " + what);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LOG.err("Cannot open " + url, e);
        }
    }
}
