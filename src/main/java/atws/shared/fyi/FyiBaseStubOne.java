/*
 * Declares an empty abstract class with no fields, methods or behaviour.
 */
package atws.shared.fyi;

public abstract class FyiBaseStubOne {}
