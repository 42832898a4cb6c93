/*
 * Declares an empty abstract base type with no members of its own.
 */
package atws.shared.app;

public abstract class AppBase {
}
