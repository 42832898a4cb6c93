package atws.activity.fyi;

/**
 * One-shot event of the manage devices state: the toolbar (its Edit button) is drawn again.
 */
public class ToolbarUpdatedEvent {
}
