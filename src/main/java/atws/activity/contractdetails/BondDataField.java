package atws.activity.contractdetails;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

/**
 * A field of a bond's data in its record (the request tag it comes under); ORDER_ENTRY_DESCRIPTION
 * lists the fields that describe the bond on its order ticket.
 */
public enum BondDataField {
    PRIMARY(RequestConstants.BOND_PRIMARY),
    SECONDARY(RequestConstants.BOND_SECONDARY);

    public static final List<BondDataField> ORDER_ENTRY_DESCRIPTION = Collections.unmodifiableList(Arrays.asList(PRIMARY, SECONDARY));

    private final int m_tag;

    BondDataField(int tag) {
        m_tag = tag;
    }

    public int tag() {
        return m_tag;
    }

    /** The request flags of the fields. */
    public static BondFlagsList createFlagsList(List<BondDataField> fields) {
        BondFlagsList flags = new BondFlagsList();
        for (BondDataField field : fields) {
            flags.add(field.m_tag);
        }
        return flags;
    }
}
