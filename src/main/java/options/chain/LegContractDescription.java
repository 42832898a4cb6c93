/*
 * Builds one option chain leg from a reply message body. The base ContractDescription reads the
 * common contract fields, and this class reads the leg fields and a LegSnapshotData from the same
 * body. The result is immutable after construction. LegContractsReply creates one instance per leg
 * group it parses.
 */
package options.chain;

import atws.shared.sectype.ContractDescription;
import atws.shared.sectype.SecurityType;

import db.IdGenerator;

import cb.MessageBody;

/**
 * Contract description of an option chain leg.
 */
public class LegContractDescription extends ContractDescription {

    public final String strike;

    public final String legConidex;

    public final String companyName;

    public final String legMultiplier;

    /**
     * Market data snapshot for the leg
     */
    public final LegSnapshotData snapshot;

    /**
     * The body is read three times, by the superclass, by this constructor and by LegSnapshotData,
     * so every value comes from the same message and nothing is taken from elsewhere.
     */
    public LegContractDescription(MessageBody data) {
        super(data);
        strike = IdGenerator.STRIKE.value(data);
        legConidex = IdGenerator.LEG_CONIDEX.value(data);
        companyName = IdGenerator.LEG_COMPANY_NAME.value(data);
        legMultiplier = IdGenerator.LEG_MULTIPLIER.value(data);
        snapshot = new LegSnapshotData(data);
    }

    public String getLegConidex() {
        return legConidex;
    }

    public String getLegMultiplier() {
        return legMultiplier;
    }

    public LegSnapshotData getSnapshot() {
        return snapshot;
    }

    public String getStrike() {
        return strike;
    }

    @Override
    public String toString() {
        // Null fields are left out, conid is shown only when positive, and secType only when
        // SecurityType.isInAllowedList accepts it.
        return "LegContractDescription[" +
               (legConidex != null ? "legConidex=" + legConidex : "") +
               (companyName != null ? ", companyName=" + companyName : "") +
               (strike != null ? ", strike=" + strike : "") +
               (legMultiplier != null ? ", legMultiplier=" + legMultiplier : "") +
               (getConid() > 0 ? ", conid=" + getConid() : "") +
               (getDescription() != null ? ", description1=" + getDescription() : "") +
               (getDescription2() != null ? ", description2=" + getDescription2() : "") +
               (getListingExchange() != null ? ", listingExchange=" + getListingExchange() : "") +
               (getMarketDataAvailability() != null ? ", marketDataAvailability=" + getMarketDataAvailability() : "") +
               ((getSecType() != null) && SecurityType.isInAllowedList(getSecType()) ? ", secType=" + getSecType().toString() : "") +
               (getSymbol() != null ? ", symbol=" + getSymbol() : "") + "]";
    }
}
