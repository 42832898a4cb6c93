/*
 * Declares an abstract class with no members and no behavior.
 */
package atws.shared.util;

public abstract class EmptyHelper {
}
