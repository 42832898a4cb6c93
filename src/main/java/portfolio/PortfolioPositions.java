package portfolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The positions a record holds, one per contract id, in the order they came.
 */
public class PortfolioPositions {
    private final List<PortfolioPosition> m_positions = new ArrayList<>();

    public PortfolioPositions(List<PortfolioPosition> positions) {
        if (positions != null) {
            m_positions.addAll(positions);
        }
    }

    public List<PortfolioPosition> positions() {
        return Collections.unmodifiableList(m_positions);
    }

    /** The position kept under the contract id; null when there is none. */
    public PortfolioPosition findPosition(String conid) {
        for (PortfolioPosition p : m_positions) {
            if (conid != null && conid.equals(p.conid())) {
                return p;
            }
        }
        return null;
    }
}
