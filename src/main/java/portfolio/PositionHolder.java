package portfolio;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

/**
 * Holds the position a portfolio row shows, and gives its contract's data (null without a position).
 */
public class PositionHolder {
    private volatile Position m_position;

    public Position getPosition() {
        return m_position;
    }

    public void setPosition(Position position) {
        m_position = position;
    }

    public String getSymbol() {
        Position p = m_position;
        return p == null ? null : p.getSymbol();
    }

    public String getExchange() {
        Position p = m_position;
        return p == null ? null : p.getExchange();
    }

    public String getCurrency() {
        Position p = m_position;
        return p == null ? null : p.getCurrency();
    }

    /** The id of the position's contract; null without a position or contract. */
    public ContractId getContractId() {
        Position p = m_position;
        return p == null || p.getConid() == null ? null : new ContractId(p.getConid());
    }

    public SecurityType getContract() {
        Position p = m_position;
        return p == null ? null : SecurityType.fromCode(p.getSecType());
    }

    public String getSecType() {
        Position p = m_position;
        return p == null ? null : p.getSecType();
    }

    public String getConId() {
        Position p = m_position;
        return p == null ? null : p.getConid();
    }
}
