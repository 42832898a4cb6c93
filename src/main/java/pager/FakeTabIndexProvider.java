package pager;

/**
 * A pager that may hold a placeholder ("fake") page: its position, or -1 when there is none.
 */
public interface FakeTabIndexProvider {
    int indexOfFakeTab();
}
