/*
 * Empty abstract base with no members; subclasses inherit nothing.
 */
package atws.shared.activity.orders;

public abstract class OrderParamItemBase {
}
