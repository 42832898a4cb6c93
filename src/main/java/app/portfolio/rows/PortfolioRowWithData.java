/*
 * Portfolio row that forwards its accessors to a PositionHolder, so changing the holder's position
 * changes what the row reports.
 */
package app.portfolio.rows;

import portfolio.Position;
import portfolio.PositionHolder;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

/**
 * Portfolio table row which keeps all data in the embedded PositionHolder.
 */
public abstract class PortfolioRowWithData extends BasePortfolioItem {
    /**
     * Starts with an empty holder that the Position constructor fills; the PositionHolder
     * constructor replaces it with the caller's holder, which the row then shares.
     */
    public PositionHolder data = new PositionHolder();

    public PortfolioRowWithData( PositionHolder data ) {
        this.data = data;
    }

    public PortfolioRowWithData( Position p ) {
        data.setPosition( p );
    }

    @Override public String getSymbol() {
        return data.getSymbol();
    }

    @Override public String getExchange() {
        return data.getExchange();
    }

    @Override public String getCurrency() {
        // Currency code held by the position data.
        return data.getCurrency();
    }

    @Override public boolean isTradable() {
        // Tradable, writable and pending all read false when the holder has no position.
        return data.getPosition() != null && data.getPosition().isTradable();
    }

    @Override public SecurityType getContract() {
        return data.getContract();
    }

    @Override public ContractId getContractType() {
        return data.getContractId();
    }

    @Override public String getSecType() {
        return data.getSecType();
    }

    public boolean isWritable() {
        return data.getPosition() != null && data.getPosition().isWritable();
    }

    @Override public Position getPosition() {
        return data.getPosition();
    }

    public boolean isPending() {
        return data.getPosition() != null && data.getPosition().isPending();
    }

    public void setPosition( Position p  ) {
        // Replaces the position inside the current holder, so anything sharing that holder sees
        // the change.
        data.setPosition( p  );
    }

    @Override public String getConId() {
        return data.getConId();
    }

    public PositionHolder getPositionData() {
        return data;
    }
}
