package atws.activity.fyi;

/**
 * One-shot event of the manage devices state: the device list changed and is shown again.
 */
public class SessionContext {
}
