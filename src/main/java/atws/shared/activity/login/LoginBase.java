/*
 * Empty abstract base type with no members, state or behaviour.
 */
package atws.shared.activity.login;

public abstract class LoginBase {
}
