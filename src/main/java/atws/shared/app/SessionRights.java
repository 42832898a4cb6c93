/*
 * A singleton that classifies the current login by its LoginRequest. It is paper when the request
 * is neither demo nor prod, and live when it is prod and not demo. Both checks return false when
 * there is no client, when AppController reports no login, or when the login context or its
 * request is null.
 */
package atws.shared.app;

import control.AppController;

import login.LoginRequest;

import session.LoginContext;

/**
 * What the logged-in session is: a paper-trading login or a live (production) one. Demo sessions
 * are neither.
 */
public enum SessionRights {
    INSTANCE;

    public boolean isPaperAccount() {
        LoginRequest request = loggedInRequest();
        return request != null && !request.isDemo() && !request.isProd();
    }

    public boolean isLiveAccount() {
        LoginRequest request = loggedInRequest();
        return request != null && !request.isDemo() && request.isProd();
    }

    private static LoginRequest loggedInRequest() {
        BaseClient client = BaseClient.getInstance();
        if (client == null || !AppController.getInstance().isLoggedIn()) {
            return null;
        }
        LoginContext context = client.getLoginContext();
        return context == null ? null : context.getLoginRequest();
    }
}
