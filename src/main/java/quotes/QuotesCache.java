package quotes;

/**
 * The quotes cache of the active quotes screen.
 */
public interface QuotesCache {
}
