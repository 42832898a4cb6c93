package atws.activity.crypto;

/**
 * A screen that can switch to the home page and back (e.g. from a crypto screen).
 */
public interface IHomePageNavigationActivity {

    /**
     * The sections of the home page that a screen can scroll it to.
     */
    enum HomepageSection {
        CryptoWatchlist
    }

    void switchFragmentToHomePage();

    void switchFragmentBack();

    void scrollToHomePageSection(HomepageSection section);
}
