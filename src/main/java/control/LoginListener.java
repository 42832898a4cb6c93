/*
 * Contract for an object that supplies a login prompt, hears login start and completion, checks
 * authentication and handles activities.
 */
package control;

import atws.activity.base.AsyncPageHost;

import gb.LoginPrompt;

public interface LoginListener {
    LoginPrompt getLoginPrompt();

    void onLoginStarted();

    void onLoginCompleted();

    boolean isAuthenticated();

    void handleActivity(AsyncPageHost activity);
}
