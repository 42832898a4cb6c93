/*
 * Reads the market data snapshot of a leg, meaning prices, sizes, greeks, availability, implied
 * volatility and time value, from one message body into immutable fields. It is created by
 * LegContractDescription from the body that describes the leg. Every field is filled in the
 * constructor and only read afterwards.
 */
package options.chain;

import db.IdGenerator;

import cb.MessageBody;

/**
 * Market data snapshot part of a leg contract description
 */
public class LegSnapshotData {

    public final String bid;

    public final String ask;

    public final String last;

    public final String change;

    public final String delta;

    public final String bidSize;

    public final String gamma;

    public final String vega;

    public final String theta;

    public final String askSize;

    public final String mktDataAvailability;

    /**
     * The only typed value here; every other field keeps the text form returned by its IdGenerator
     * accessor.
     */
    public final Double impliedVolatility;

    public final String timeValue;

    /**
     * Each field comes straight from its tag in the body. The order of reads has no effect because
     * the body is not changed.
     */
    public LegSnapshotData(MessageBody data) {
        last = IdGenerator.LAST.value(data);
        change = IdGenerator.CHANGE.value(data);
        bid = IdGenerator.BID.value(data);
        ask = IdGenerator.ASK.value(data);
        delta = IdGenerator.DELTA.value(data);
        gamma = IdGenerator.GAMMA.value(data);
        vega = IdGenerator.VEGA.value(data);
        theta = IdGenerator.THETA.value(data);
        bidSize = IdGenerator.BID_SIZE.value(data);
        askSize = IdGenerator.ASK_SIZE.value(data);
        mktDataAvailability = IdGenerator.MKT_DATA_AVAILABILITY.value(data);
        impliedVolatility = IdGenerator.IMPLIED_VOLATILITY.value(data);
        timeValue = IdGenerator.TIME_VALUE.value(data);
    }

    public String getAsk() {
        return ask;
    }

    public String getAskSize() {
        return askSize;
    }

    public String getBid() {
        return bid;
    }

    public String getBidSize() {
        return bidSize;
    }

    public String getChange() {
        return change;
    }

    public String getDelta() {
        return delta;
    }

    public String getGamma() {
        return gamma;
    }

    public String getLast() {
        return last;
    }

    public String getVega() {
        return vega;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public String getTheta() {
        return theta;
    }

    public Double getImpliedVolatility() {
        return impliedVolatility;
    }

    public String getMktDataAvailability() {
        return mktDataAvailability;
    }

    @Override
    public String toString() {
        // Gamma, vega, theta and implied volatility are not part of this text.
        return "LegSnapshotData[" +
               "last=" + last +
               ", change=" + change +
               ", bid=" + bid +
               ", ask=" + ask +
               ", delta=" + delta + " " +
               "askSize=" + askSize +
               ", bidSize=" + bidSize +
               "m_mktDataAvailability=" + mktDataAvailability +
               ", timeValue=" + timeValue +
               "]";
    }
}
