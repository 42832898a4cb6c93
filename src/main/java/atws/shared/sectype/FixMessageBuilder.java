/*
 * Collects the fields of a contract request through chained setters and writes them as FIX tags
 * into a StringBuffer. writeTo always writes the security type and exchange, then writes each
 * optional field only when it is non-empty, ending with the extra JSON data. type must be set
 * before writeTo, which calls toString on it. symbol and filter are stored but never written.
 */
package atws.shared.sectype;

import db.IdGenerator;

import l8.StringUtils;

import org.json.JSONObject;

public class FixMessageBuilder {

    public SecurityType type;
    public String exchange;
    public String localSymbol;
    public String currency;
    public String multiplier;
    public String primaryExchange;
    public String expiry;
    public String account;
    public String secId;
    public String legType;
    /**
     * Written as a single tag holding its JSONObject.toString text.
     */
    public JSONObject extraData;
    /** The searched symbol and the search's filter (the keys of a cached search). */
    public String symbol;
    public String filter;

    public String getSymbol() {
        return symbol;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public FixMessageBuilder setExtraData(JSONObject extraData) {
        this.extraData = extraData;
        return this;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public FixMessageBuilder setExchange(String exch) {
        exchange = exch;
        return this;
    }

    public FixMessageBuilder setMultiplier(String val) {
        multiplier = val;
        return this;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public FixMessageBuilder setAccount(String val) {
        account = val;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public String getExpiry() {
        return expiry;
    }

    public FixMessageBuilder setExpiry(String val) {
        expiry = val;
        return this;
    }

    public FixMessageBuilder setLegType(String val) {
        legType = val;
        return this;
    }

    public String getLegType() {
        return legType;
    }

    public FixMessageBuilder setSecId(String val) {
        secId = val;
        return this;
    }

    public String getSecId() {
        return secId;
    }

    public FixMessageBuilder setCurrency(String cur) {
        currency = cur;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The exchange is written unconditionally, while the string fields after it are skipped when
     * null or empty.
     */
    public void writeTo(StringBuffer buff) {
        IdGenerator.SEC_TYPE_TAG.write(buff, type.toString());
        IdGenerator.EXCHANGE_TAG.write(buff, exchange);

        if (StringUtils.isNotEmpty(expiry)) {
            IdGenerator.EXPIRY_TAG.write(buff, expiry);
        }

        if (StringUtils.isNotEmpty(localSymbol)) {
            IdGenerator.LOCAL_SYMBOL_TAG.write(buff, localSymbol);
        }

        if (StringUtils.isNotEmpty(currency)) {
            IdGenerator.CURRENCY_TAG.write(buff, currency);
        }

        if (StringUtils.isNotEmpty(multiplier)) {
            IdGenerator.MULTIPLIER_TAG.write(buff, multiplier);
        }

        if (StringUtils.isNotEmpty(primaryExchange)) {
            IdGenerator.PRIMARY_EXCHANGE_TAG.write(buff, primaryExchange);
        }

        if (StringUtils.isNotEmpty(secId)) {
            IdGenerator.SEC_ID_TAG.write(buff, secId);
        }

        if (StringUtils.isNotEmpty(legType)) {
            IdGenerator.LEG_TYPE_TAG.write(buff, legType);
        }

        // extraData is only checked for null, so an empty JSONObject is still written, as '{}'.
        if (extraData != null) {
            String extraString = extraData.toString();
            IdGenerator.EXTRA_DATA_TAG.write(buff, extraString);
        }
    }

    /**
     * Needs to be called before writeTo; a null type makes writeTo fail.
     */
    public FixMessageBuilder setType(SecurityType val) {
        type = val;
        return this;
    }

    public FixMessageBuilder setLocalSymbol(String symbol) {
        localSymbol = symbol;
        return this;
    }

    public String getLocalSymbol() {
        return localSymbol;
    }

    public FixMessageBuilder setPrimaryExchange(String val) {
        primaryExchange = val;
        return this;
    }

    public String getPrimaryExchange() {
        return primaryExchange;
    }
}
