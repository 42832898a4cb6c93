/*
 * Acts as the login's auth host and handles SSL certificate problems. It holds the demo-mode flag,
 * which starts from persistent settings, plus the current AuthProcessor, a logged-in flag and an
 * auth status listener. onLogin and resetAndLogout apply auth params to the session controller's
 * handler and storage, and onAuthResult decides whether certificate checking is enabled.
 * showCertificateProblem opens a problem dialog. Confirming it trusts the certificate, logs out
 * and repeats the redirect or logs in again, while its neutral action shows the certificate
 * details and then returns to the problem message. A copy-on-write list also tracks demo mail
 * confirmations.
 */
package atws.shared.app;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.login.LoginAuthHost;
import atws.shared.auth.ADsaManager;
import atws.shared.persistent.PersistentSettings2;

import com.connection.auth2.AuthProcessor;
import com.connection.auth2.AuthResult;
import com.connection.auth2.AuthStatus;
import com.connection.auth2.MobileAuthParams;
import com.connection.connect.ConnectionParams;
import com.connection.connect.ReconnectReason;

import l8.StringUtils;

import control.LogoffType;

import atws.shared.dialogs.AppSessionController;
import atws.shared.dialogs.NavigationHolder;

import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import resources.StringResources;

import utils.Logger2;
import utils.MessageData;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SslCertificateHandler implements LoginAuthHost {

    private final ActivityHolder activity;
    private boolean demoMode;
    private final AppHost connectionParams;
    /**
     * volatile because readers copy it into a local before checking it, so a concurrent set cannot
     * slip in between the null check and the use.
     */
    private volatile AuthProcessor authProcessor;
    private boolean certificateCheckEnabled;

    /**
     * Holds UserDemoMailConfirmation entries. Copy-on-write lets addConfirmation remove an entry
     * while iterating without a ConcurrentModificationException.
     */
    private final List confirmations = new CopyOnWriteArrayList();
    private CertificateProblemDialog problemDialog;
    private CertificateInfoDialog certificateDialog;

    public SslCertificateHandler(ActivityHolder activity, AppHost connectionParams) {
        this.activity = activity;
        this.connectionParams = connectionParams;
        // Only the starting value comes from the registry; setDemoMode changes this instance's
        // flag and does not write it back.
        demoMode = PersistentSettings2.registry.demoMode();
    }

    @Override
    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    @Override
    public AuthProcessor authProcessor() {
        return authProcessor;
    }

    @Override
    public boolean isDemoMode() {
        return demoMode;
    }

    public boolean isCertificateCheckEnabled() {
        return certificateCheckEnabled;
    }

    public boolean isAuthProcessorIdle() {
        AuthProcessor processor = authProcessor;
        // A missing processor counts as idle, so isAuthRequired is false when no processor is set.
        return processor == null || processor.isIdle();
    }

    public void setAuthProcessor(AuthProcessor authProcessor) {
        this.authProcessor = authProcessor;
    }

    private volatile AuthStatus.Listener statusListener;
    private volatile boolean loggedIn;

    /** Hears the status of the authentication (the result of each auth step). */
    public void setStatusListener(AuthStatus.Listener listener) {
        this.statusListener = listener;
    }

    /** The login is authenticated (onLogin came, no logout since). */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** An auth step waits for the user (a processor that is not idle). */
    public boolean isAuthRequired() {
        return !isAuthProcessorIdle();
    }

    /** The login succeeded: its auth params go to the handler and the storage. */
    public void onLogin(MobileAuthParams params) {
        loggedIn = true;
        // The processor is cleared on login; auth params are applied to the handler first and then
        // the storage, and only when both the controller and the params are non-null.
        setAuthProcessor(null);
        AppSessionController manager = getConnectionManager();
        if (manager != null && params != null) {
            manager.mobileAuthHandler().apply(params);
            manager.mobileAuthStorage().apply(params);
        }
    }

    /** Shows the problem of the host's certificate (the user may trust it and reconnect). */
    public void showCertificateProblem(String host, X509Certificate certificate, String message) {
        if (problemDialog == null) {
            // Both dialogs are created on first use; initDialogs replaces both, not only the
            // problem dialog.
            initDialogs();
        }
        problemDialog.showProblem(host, certificate, message);
    }

    private void reconnectAfterConfirm(String dialogName, String host, X509Certificate certificate) {
        Logger2.log("User confirmed BadSslCertificate in " + dialogName + " dialog for host=" + host);
        // The certificate is accepted for this host before the logout, so the reconnect below can
        // use it.
        UntrustedCertificates.accept(host, certificate);

        // Trust the certificate for this host, then repeat the redirect or log in again
        final AppSessionController manager = getConnectionManager();
        // This local shadows the AppHost field; its redirect state and URL are read before the
        // logout, and the relogin below uses this.connectionParams, the AppHost, for its login
        // state.
        final ConnectionParams connectionParams = manager.connectionParams();
        Logger2.log("ConnectionParams=" + connectionParams);
        final boolean repeat = connectionParams.isRedirect();

        LogoutHelper.logout(LogoffType.SSL_SWITCH);

        if (repeat) {
            final String url = connectionParams.redirectUrl();
            Logger2.log("repeat redirect to =" + url);
            manager.redirect(url);
        } else {
            Logger2.log("relogin");
            manager.relogin(this.connectionParams.getLoginState(), ReconnectReason.RELOGIN);
        }
    }

    static AppSessionController getConnectionManager() {
        return NavigationHolder.getSessionController();
    }

    public UserDemoMailConfirmation.State getConfirmationState(String info) {
        UserDemoMailConfirmation.State state = UserDemoMailConfirmation.State.UNKNOWN;
        for (Iterator iterator = confirmations.iterator(); iterator.hasNext(); ) {
            UserDemoMailConfirmation lastConfirmation = (UserDemoMailConfirmation) iterator.next();
            // Every entry is checked and the last match wins; with no match the result stays
            // UNKNOWN. If the first and third entries match, the third one's state is returned.
            if (lastConfirmation.matches(info)) {
                state = lastConfirmation.state();
            }
        }

        return state;
    }

    public void addConfirmation(UserDemoMailConfirmation confirmation) {
        // Only the first entry that isSameAs the new one is removed, and the new one is appended
        // at the end, where getConfirmationState looks last.
        for (Iterator iterator = confirmations.iterator(); iterator.hasNext(); ) {
            UserDemoMailConfirmation userDemoMailConfirmation = (UserDemoMailConfirmation) iterator.next();
            if (userDemoMailConfirmation.isSameAs(confirmation)) {
                confirmations.remove(userDemoMailConfirmation);
                break;
            }
        }

        confirmations.add(confirmation);
    }

    public void initDialogs() {
        problemDialog = new CertificateProblemDialog();
        certificateDialog = new CertificateInfoDialog();
    }

    public void onAuthResult(AuthResult.Details authResult) {
        // Pass the auth result on to ADsaManager only when a code was entered
        String code = getConnectionManager().accountCode();
        // ADsaManager gets the result only when the session controller has a non-empty account
        // code.
        if (StringUtils.isNotEmpty(code)) {
            ADsaManager.processAuthResult(authResult);
        }
        AppStartupParamsMgr.StartupMode startupMode = AppStartupParamsMgr.startupMode();
        // For example, a non-empty code, a succeeded result with an account and a null startup
        // mode give true; the same result with a startup mode whose rwModeRequire is true gives
        // false, as does an empty code.
        certificateCheckEnabled = StringUtils.isNotEmpty(code) && authResult.succeeded() && authResult.hasAccount() && (startupMode == null || !startupMode.rwModeRequire());
        // The volatile listener is read once into a local so it cannot turn null between the check
        // and the call.
        AuthStatus.Listener listener = statusListener;
        if (listener != null) {
            listener.onStatus(authResult.succeeded() ? "succeeded" : "failed");
        }
    }


    public void resetAndLogout(MobileAuthParams mobileAuthParams) {
        loggedIn = false;
        // Unlike onLogin, this applies the params to the controller without a null check, after
        // clearing the logged-in flag, the processor and ADsaManager.
        setAuthProcessor(null);
        ADsaManager.reset();
        getConnectionManager().mobileAuthHandler().apply(mobileAuthParams);
        getConnectionManager().mobileAuthStorage().apply(mobileAuthParams);
    }

    private final class CertificateProblemDialog extends ActivityHolder.DialogHandler {
        String host;
        X509Certificate certificate;
        MessageData messageData;

        @Override
        protected popups.AppPopup createPopup(Activity activity, String msg, int leftButtonId, int rightButtonId, int certificateButtonId, Runnable leftRunnable, Runnable rightRunnable, Runnable certificateRunnable) {
            // The popup is built from the messageData that showProblem stored before calling show.
            return new popups.ProgressPopup(activity, -1, messageData) {
                @Override
                protected int layoutId() {
                    return LayoutIds.ssl_problem_dialog;
                }

                @Override
                protected boolean isCancelable() {
                    return false;
                }

                // Both button-setup hooks do nothing here; the three buttons are wired in
                // setMessage instead.
                @Override
                protected void setupBottomButtons(Activity activity, int resLeftText, Runnable leftRunnable, Runnable rightRunnable) {
                }

                @Override
                protected void setupButtons(int leftText, int rightText, int viewCertId, final Runnable leftListener, final Runnable rightListener, final Runnable certListener) {
                }

                @Override
                public void setMessage(MessageData messageData) {
                    super.setMessage(messageData);

                    // Each button runs its runnable only when it is non-null and then dismisses
                    // the popup.
                    final Button contactUsButton = (Button) contentView().findViewById(ResourceIds2.left_button);
                    contactUsButton.setText(leftButtonId);
                    contactUsButton.setVisibility(View.VISIBLE);
                    contactUsButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (leftRunnable != null) {
                                leftRunnable.run();
                            }
                            dismiss();
                        }
                    });

                    final Button closeButton = (Button) contentView().findViewById(ResourceIds2.right_button);
                    closeButton.setText(rightButtonId);
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (rightRunnable != null) {
                                rightRunnable.run();
                            }
                            dismiss();
                        }
                    });

                    // This button is found by the certificate_button id and runs
                    // certificateRunnable.
                    final Button cancelButton = (Button) contentView().findViewById(ResourceIds2.certificate_button);
                    cancelButton.setText(certificateButtonId);
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (certificateRunnable != null) {
                                certificateRunnable.run();
                            }
                            dismiss();
                        }
                    });
                    // The dialog's stored messageData, not the parameter, is marked displayed once
                    // all three buttons are wired.
                    CertificateProblemDialog.this.messageData.setDisplayed(true);
                }
            };
        }

        @Override
        protected void onNeutral() {
            Logger2.log("open SslCertificate dialog");
            // The close action re-shows the problem text, so after viewing the certificate the
            // user is back at the same problem message.
            certificateDialog.showCertificate(certificate, new Runnable() {
                public void run() {
                    show(messageData.text()); // return to original message
                }
            });
        }

        @Override
        protected void onConfirm() {
            reconnectAfterConfirm("SslCertificateProblem", host, certificate);
        }

        @Override
        protected void onCancel() {
            Logger2.log("User canceled SslCertificateProblem dialog");
        }

        private CertificateProblemDialog() {
            // DialogHandler is an inner class of ActivityHolder, so this qualified super call
            // supplies the enclosing ActivityHolder instance together with the three button string
            // ids.
            SslCertificateHandler.this.activity.super(StringIds.ssl_problem_left_button, StringIds.ssl_problem_right_button, StringIds.ssl_problem_certificate_button);
        }

        void showProblem(String theHost, X509Certificate cert, String msg) {
            certificate = cert;
            host = theHost;
            // The message combines the localized text, formatted with the host, and the
            // verification error message.
            messageData = new MessageData(StringResources.getString(StringIds.ssl_problem_message, host), msg);
            show(messageData.text());
        }

    }

    public CertificateProblemDialog getProblemDialog() {
        return problemDialog;
    }

    private final class CertificateInfoDialog extends ActivityHolder.DialogHandler {
        X509Certificate certificate;
        Runnable onCloseAction;

        @Override
        protected popups.AppPopup createPopup(Activity activity, String msg, int closeButtonId, int leftButtonId, int rightButtonId, Runnable listenerLeft, Runnable listenerRight, Runnable certificateRunnable) {
            return new CertificateDetailsPopup(activity, closeButtonId, leftButtonId, listenerLeft, listenerRight, certificate);
        }

        @Override
        protected void onConfirm() {
            // onCloseAction is whatever the last showCertificate call passed in; for the problem
            // dialog it re-shows the problem message.
            onCloseAction.run();
        }

        @Override
        protected void onCancel() {
            Logger2.log("User canceled SslCertificate dialog");
        }

        private CertificateInfoDialog() {
            // Only the close button gets a string id here.
            SslCertificateHandler.this.activity.super(StringIds.ssl_certificate_close_button, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        void showCertificate(X509Certificate cert, Runnable action) {
            certificate = cert;
            onCloseAction = action;
            // The popup is built from the stored certificate in createPopup, so show passes an
            // empty message text.
            show("");
        }

    }
}
