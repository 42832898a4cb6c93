/*
 * Empty abstract base type; it declares no members or behaviour of its own.
 */
package atws.shared.activity.orders;

public abstract class OrderParamOwner {
}
