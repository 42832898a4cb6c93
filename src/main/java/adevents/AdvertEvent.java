package adevents;

/**
 * An advert that the advert service picked for a placement: its id and its title.
 */
public class AdvertEvent {
    private final String m_advertId;
    private final String m_advertTitle;

    public AdvertEvent(String advertId, String advertTitle) {
        m_advertId = advertId;
        m_advertTitle = advertTitle;
    }

    public String getAdvertId() {
        return m_advertId;
    }

    public String getAdvertTitle() {
        return m_advertTitle;
    }
}
