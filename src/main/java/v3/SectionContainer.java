/*
 * Contract for a holder that shows a named section and supplies a title.
 */
package v3;

public interface SectionContainer {

    void showSection(String name);

    String title();
}
