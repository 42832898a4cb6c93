package atws.activity.homepage;

import atws.activity.crypto.IHomePageNavigationActivity;
import atws.activity.melneno.WebDrivenSubscription;
import melneno.RestWebAppCache;
import melneno.RestWebAppType;

/**
 * The subscription of the home page web app: its configuration pages and the section to scroll to.
 */
public class HomepageSubscription extends WebDrivenSubscription {

    private String m_shortcutsTitle;
    private IHomePageNavigationActivity.HomepageSection m_pendingSection;

    public HomepageSubscription(SubscriptionKey key) {
        super(key);
    }

    /**
     * The title of the shortcuts configuration page, as the web app gave it.
     */
    public String shortcutsTitle() {
        return m_shortcutsTitle;
    }

    /**
     * Asks the web app to scroll to the section; kept until a page can take it.
     */
    public void scrollToSection(IHomePageNavigationActivity.HomepageSection section) {
        m_pendingSection = section;
        if (section != null && sendToWebApp("{\"action\":\"scrollTo\",\"section\":\"" + section.name() + "\"}")) {
            m_pendingSection = null;
        }
    }

    public IHomePageNavigationActivity.HomepageSection pendingSection() {
        return m_pendingSection;
    }

    /**
     * The address of the web app descriptors' HOMEPAGE entry; null while the descriptors name none.
     */
    @Override
    public String getHtmlPage() {
        RestWebAppCache homepage = RestWebAppCache.get(RestWebAppType.HOMEPAGE);
        return homepage != null ? homepage.webApp().url() : null;
    }
}
