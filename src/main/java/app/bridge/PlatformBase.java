/*
 * Declares an empty abstract class with no state and no methods.
 */
package app.bridge;

public abstract class PlatformBase {
}
