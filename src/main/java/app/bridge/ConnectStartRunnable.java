/*
 * Unpacks the login task and session held by a ConnectRunnable and passes them to
 * LoginClient.runContinueLogin, which calls continueLogin.
 */
package app.bridge;

public class ConnectStartRunnable implements Runnable {
     public final ConnectRunnable connectRunnable;

     public ConnectStartRunnable(ConnectRunnable connectRunnable) {
         this.connectRunnable = connectRunnable;
     }

     @Override
     public void run() {
         LoginTask loginTask = connectRunnable.loginTask;
         LoginClient.runContinueLogin(loginTask.loginClient, connectRunnable.userSession, loginTask.loginRequest, loginTask.connectionType, connectRunnable.isRedirectDisabledForSession);
     }
}
