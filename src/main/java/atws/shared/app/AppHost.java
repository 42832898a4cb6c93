/*
 * Declares what manager objects need from the running app beyond LoginHost: the current Activity,
 * a way to post work to the UI thread, loading and login state, the prompt registry, the login
 * screen and auth-code dialog, and per-account mail confirmation state. The async prompt, toast
 * and wizard handlers use only activity() and postToUi(), which lets them put off showing anything
 * until a UI pass finds a live activity.
 */
package atws.shared.app;

import android.app.Activity;

import async.PromptRegistry;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.login.LoginScreen;
import atws.shared.bulletin.BulletinsMessageHandler;

import auth.session.DhAuthCode;

import login.LoginHost;
import login.LoginRequest;

/**
 * Provides access to the application internals for the manager objects.
 */
public interface AppHost extends LoginHost {

    boolean isActive();
    void onB2fRoClick();
    boolean isLoginInProgress();
    ActivityHolder.LoadingTaskState getLoadingState();

    PromptRegistry getPromptRegistry();

    Activity activity();

    void postToUi(Runnable r);

    LoginScreen getLoginScreen();
    void showDialog(DhAuthCode authCode);

    void setLoginState(LoginRequest loginRequest);
    LoginRequest getLoginState();
    UserDemoMailConfirmation.State getMailConfirmationState(String accountCode);
    void setMailConfirmation(UserDemoMailConfirmation confirmation);
    void resetB2f();

    /** The bulletins of the session (the same for every host). */
    default BulletinsMessageHandler getMessages() {
        return BulletinsMessageHandler.getInstance();
    }
}
