package atws.shared.activity.base;

/**
 * Shows an HTML page (a form the server sent) on the screen.
 */
public interface HtmlPresenter {
    /**
     * @param html     the page
     * @param fileName the name the page is known by (relative links resolve against it)
     * @param title    the title shown over the page
     */
    void showHtml(String html, String fileName, String title);
}
