package links;

import bb.ConstantsHolder;

/**
 * Names one link: its type and its id within that type.
 */
public class LinksDescriptor {
    private final ConstantsHolder m_linkType;
    private final String m_linkId;

    public LinksDescriptor(ConstantsHolder linkType, String linkId) {
        m_linkType = linkType;
        m_linkId = linkId;
    }

    public ConstantsHolder linkType() {
        return m_linkType;
    }

    public String linkId() {
        return m_linkId;
    }
}
