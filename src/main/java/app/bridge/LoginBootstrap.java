package app.bridge;

import atws.shared.app.BaseClient;

/**
 * Installs the login client as the process's client during platform start. From then on
 * BaseClient.getInstance() (used by the screens, the login logic and the platform) is the
 * LoginClient, whose construction registered its listeners with AppController.
 */
public final class LoginBootstrap {
    private LoginBootstrap() {
    }

    public static void start() {
        BaseClient.setInstance(LoginClient.getInstance2());
    }
}
