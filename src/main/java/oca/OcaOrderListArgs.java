package oca;

import android.os.Bundle;

/**
 * The arguments of the pending OCA order list: the OCA group and whether its orders can be edited.
 */
public class OcaOrderListArgs {
    public static final String GROUP_ID = "atws.oca.groupId";
    public static final String EDITABLE = "atws.oca.editable";

    private final String m_groupId;
    private final boolean m_editable;

    public OcaOrderListArgs(String groupId, boolean editable) {
        m_groupId = groupId;
        m_editable = editable;
    }

    public String groupId() {
        return m_groupId;
    }

    public boolean editable() {
        return m_editable;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString(GROUP_ID, m_groupId);
        b.putBoolean(EDITABLE, m_editable);
        return b;
    }
}
