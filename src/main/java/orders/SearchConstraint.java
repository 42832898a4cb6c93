package orders;

/**
 * Limits a contract search (e.g. to one security type).
 */
public class SearchConstraint {
}
