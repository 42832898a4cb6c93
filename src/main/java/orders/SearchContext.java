package orders;

/**
 * Where a contract search was started from.
 */
public class SearchContext {
}
