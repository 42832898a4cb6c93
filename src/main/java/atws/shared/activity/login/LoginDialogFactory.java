/*
 * Static builders for login-related dialogs. The prompt and retry alerts set branded messages with
 * the app-name placeholder replaced, then pass through applyDefaultButtons. That method offers an
 * SSO login button plus cancel when NavigationHolder has an SSO URL, and a plain OK otherwise. The
 * sign-in confirm dialog hands its action to NavigationHolder.signIn, and the SSO button opens
 * SsoAction.LOGIN through ChartNavigator. Each dialog is built with its own fixed id.
 */
package atws.shared.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.TypedValue;

import atws.shared.ui.StyledProgressDialog;
import atws.shared.util.BaseUIUtil;

import branding.BrandingText;

import l8.StringUtils;

import atws.shared.dialogs.NavigationHolder;

import dialogs.BaseAlertDialog;
import dialogs.ConfirmDialog;
import dialogs.ProgressPopup;

import resources.StringResources;

import m7.ChartNavigator;

import res.ColorIds;
import res.StringIds;

import ssoserver.SsoAction;

public abstract class LoginDialogFactory {
    public static BaseAlertDialog applyDefaultButtons(final Activity activity, BaseAlertDialog dlg) {
        String loginWithNotifierSupported = NavigationHolder.getSsoUrl();
        // The SSO URL is only checked for being non-empty here; the SSO button itself goes through
        // openSsoLogin.
        if (StringUtils.isNotEmpty(loginWithNotifierSupported)) {
            dlg.setPositiveButton(BrandingText.get(BrandingText.SSO_LOGIN), () -> LoginDialogFactory.openSsoLogin(activity));
            dlg.setNegativeButton(StringResources.getString(StringIds.cancel), null);
        } else {
            dlg.setPositiveButton(StringResources.getString(StringIds.ok), null);
        }
        dlg.setCancelAction(null);
        return dlg;
    }

    public static BaseAlertDialog createPromptDialog(final Activity activity) {
        BaseAlertDialog dlg = new BaseAlertDialog(activity, 47, false, false, null);
        String msg = BrandingText.get(BrandingText.SSO_PROMPT_MESSAGE);
        dlg.setMessageText(BrandingText.replacePlaceholder(msg, "${mobileTws}"));
        return LoginDialogFactory.applyDefaultButtons(activity, dlg);
    }

    public static BaseAlertDialog createRetryDialog(final Activity activity) {
        BaseAlertDialog dlg = new BaseAlertDialog(activity, 42, false, false, BrandingText.get(BrandingText.SSO_RETRY_TITLE));
        String msg = BrandingText.get(BrandingText.SSO_RETRY_MESSAGE);
        dlg.setMessageText(BrandingText.replacePlaceholder(msg, "${mobileTws}"));
        return LoginDialogFactory.applyDefaultButtons(activity, dlg);
    }

    public static BaseAlertDialog createSignInDialog(final Activity activity, final Runnable action) {
        BaseAlertDialog dlg = new ConfirmDialog(activity, 41, false, false, BrandingText.get(BrandingText.SIGN_IN_TITLE));
        String msg = BrandingText.get(BrandingText.SIGN_IN_MESSAGE);
        dlg.setMessageText(BrandingText.replacePlaceholder(msg, "${mobileTws}"));
        // Confirming passes the action to NavigationHolder.signIn rather than running it directly,
        // and Not Now has no action.
        dlg.setPositiveButton(BrandingText.get(BrandingText.SIGN_IN),
                new Runnable() {
                    @Override
                    public void run() {
                        NavigationHolder.signIn(action);
                    }
                });
        dlg.setNegativeButton(BrandingText.get(BrandingText.NOT_NOW), null);
        dlg.setCancelAction(null);
        return dlg;
    }

    public static ProgressPopup createProgressPopup(final Activity activity) {
        // The popup's message is taken from the unlink controller held by NavigationHolder at
        // creation time.
        return BaseUIUtil.createProgressPopup(activity, 46, NavigationHolder.getUnlinkController().getMessage());
    }

    // Horizontal progress dialog styled by the theme attribute.
    public static ProgressDialog createProgressDialog(final Activity activity) {
        TypedValue outValue = new TypedValue();
        // Resolves the theme attribute to a style resource id for StyledProgressDialog. A theme
        // without the attribute leaves resourceId at 0.
        activity.getTheme().resolveAttribute(ColorIds.progressDialogTheme, outValue, true);

        ProgressDialog progressDialog = new StyledProgressDialog(activity, outValue.resourceId);
        progressDialog.setMessage(BrandingText.get(BrandingText.PROGRESS_MESSAGE));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar is set once to 50 and this code does not advance it further.
        progressDialog.setProgress(50);

        return progressDialog;
    }

    public static void openSsoLogin(final Activity activity) {
        ChartNavigator.openSso(activity, SsoAction.LOGIN);
    }
}
