package common;

/**
 * A filter applied to the rows of a quote page.
 */
public interface PageFilter {
}
