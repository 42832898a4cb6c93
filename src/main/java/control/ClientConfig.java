package control;

/**
 * Client kinds that change the order entry: an HSBC user is one whose session has the hsbc flag.
 */
public final class ClientConfig {
    private ClientConfig() {
    }

    public static boolean isHsbcUser() {
        return ControlState.isHsbc();
    }
}
