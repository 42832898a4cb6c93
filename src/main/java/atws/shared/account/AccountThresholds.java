package atws.shared.account;

/**
 * Account thresholds: the threshold value account checks compare against (set from the debug
 * menu; 10 by default).
 */
public final class AccountThresholds {
    public static volatile int threshold = 10;

    private AccountThresholds() {
    }
}
