package scanner;

/**
 * The screen on which a scanner type is picked.
 */
public interface ScannerTypeView {
}
