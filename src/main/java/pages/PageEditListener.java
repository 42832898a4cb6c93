package pages;

/**
 * A screen with unsaved page edits: it decides whether and when leaving may go on.
 */
public interface PageEditListener {
    void navigateAway(Runnable continuation);
}
