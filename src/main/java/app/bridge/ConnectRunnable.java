/*
 * Carries a LoginTask, the new UserSession and its redirect-disabled flag from the SSL check to
 * the UI thread, where a ConnectStartRunnable continues the login.
 */
package app.bridge;

import atws.shared.app.AppInstance;

import session.UserSession;

public class ConnectRunnable implements Runnable {
        public final LoginTask loginTask;
        public final UserSession userSession;
        public final boolean isRedirectDisabledForSession;

        public ConnectRunnable(LoginTask loginTask, UserSession userSession, boolean isRedirectDisabledForSession) {
            this.loginTask = loginTask;
            this.userSession = userSession;
            this.isRedirectDisabledForSession = isRedirectDisabledForSession;
        }

        @Override
        public void run() {
            Runnable connectRunnable = new ConnectStartRunnable(this);
            // Runs inline when already on the UI thread; otherwise it is posted there.
            if (AppInstance.instance().isOnUiThread()) {
                connectRunnable.run();
            } else {
                AppInstance.instance().post(connectRunnable);
            }
        }
}
