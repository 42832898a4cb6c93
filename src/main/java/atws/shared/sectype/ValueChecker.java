/*
 * Declares a validity test and a method that takes a string value.
 */
package atws.shared.sectype;

public interface ValueChecker {
    boolean isValid();
    
    void accept(String value);
}
