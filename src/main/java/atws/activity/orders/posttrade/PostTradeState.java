package atws.activity.orders.posttrade;

import java.util.List;

/**
 * What the post trade experience shows: whether it follows an OCA group, the orders' rows and their names.
 */
public class PostTradeState {
    private final boolean m_hasOcaGroup;
    private final List m_rows;
    private final List m_names;

    public PostTradeState(boolean hasOcaGroup, List rows, List names) {
        m_hasOcaGroup = hasOcaGroup;
        m_rows = rows;
        m_names = names;
    }

    public boolean hasOcaGroup() {
        return m_hasOcaGroup;
    }

    public List getRows() {
        return m_rows;
    }
}
