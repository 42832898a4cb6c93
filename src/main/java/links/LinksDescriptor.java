package links;

import bb.ConstantsHolder;

/**
 * Names one link: its type and its id within that type.
 */
public class LinksDescriptor {
    /** The pages that move funds into and out of the account. */
    public static final LinksDescriptor TRANSFER_FUNDS_DEPOSIT = new LinksDescriptor(ConstantsHolder.TRANSFER_FUNDS, "deposit");
    public static final LinksDescriptor TRANSFER_FUNDS_WITHDRAWAL = new LinksDescriptor(ConstantsHolder.TRANSFER_FUNDS, "withdrawal");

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
