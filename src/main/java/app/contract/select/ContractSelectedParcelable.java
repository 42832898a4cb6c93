/*
 * Carries a selected contract between Android components as a Parcelable, built from a portfolio
 * position, a record or a quote item. Only the encoded quote item, the label and the subtitle are
 * written. The parcel constructor reads them back in the same order, and a null label or subtitle
 * comes back as an empty string. getContractDetails builds a ContractDescription2 from the quote
 * item on first use. The SymbolUtils methods answer from the label, the quote item and that
 * description. Bundles and intents carry the object under one fixed key.
 */
package app.contract.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.Record;
import control.SymbolUtils;

import details.ContractDetails;

import quote.QuoteItem;

import l8.StringUtils;

import java.util.Objects;

import portfolio.Position;

public class ContractSelectedParcelable implements Parcelable, SymbolUtils {
  /**
   * Android uses this to rebuild single instances and arrays from a parcel.
   */
  public static final Parcelable.Creator<ContractSelectedParcelable> CREATOR = new Parcelable.Creator<ContractSelectedParcelable>() {
    @Override
    public ContractSelectedParcelable createFromParcel(Parcel parcel) {
      return new ContractSelectedParcelable(parcel);
    }

    @Override
    public ContractSelectedParcelable[] newArray(int size) {
      return new ContractSelectedParcelable[size];
    }
  };

  public ContractDescription2 details;

  public final QuoteItem quoteItem;

  public String label;

  public String subtitle;

  public ContractSelectedParcelable(Parcel parcel) {
    // The read order must match writeToParcel: encoded quote item, then label, then subtitle.
    this(new QuoteItem(parcel.readString()), StringUtils.nullToEmpty(parcel.readString()), StringUtils.nullToEmpty(parcel.readString()));
  }

  public static ContractSelectedParcelable fromBundle(Bundle bundle) {
    // Returns null when the bundle has nothing under this key; the NonNull variants throw instead.
    return (ContractSelectedParcelable) bundle.getParcelable("atws.contractdetails.data");
  }

  public static ContractSelectedParcelable fromIntent(Intent intent) {
    return fromBundle(intent.getExtras());
  }

  public static ContractSelectedParcelable fromPortfolioItem(Position position) {
    // The label is the underlying's display symbol when the position has an underlying, otherwise
    // the position's own display symbol. The subtitle is the underlying's conid, or null. The
    // position's symbol also serves as the underlying name.
    return new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(position.getConid())).symbol(position.getSymbol()).secType(position.getSecType()).exchange(position.getExchange()).currency(position.getCurrency()).underlying(position.getSymbol()).derivative(position.getExpiry(), position.getStrike(), position.getRight(), position.getMultiplier()).description(position.getDescription()).companyName(position.getCompanyName()).listingExchange(position.getListingExchange()).tradingClass(position.getTradingClass()).build(), position.hasUnderlying() ? position.getUnderlying().getDisplaySymbol() : position.getDisplaySymbol(), position.hasUnderlying() ? position.getUnderlying().getConid() : null);
  }

  public static ContractSelectedParcelable fromRecord(Record record) {
    return fromRecordAndContract(record, null);
  }

  public static ContractSelectedParcelable fromRecordAndContract(Record record, ContractId contractId) {
    // A set contractId takes the place of the record's own id, and an unset one falls back to
    // record.getContractId(). Label and subtitle stay null here.
    return new ContractSelectedParcelable(new QuoteItem.Builder(ContractId.isUnset(contractId) ? record.getContractId() : contractId).symbol(record.symbol()).secType(record.secType()).exchange(record.exchange()).currency(record.currency()).underlying(record.symbol()).derivative(record.expiry(), record.strike(), record.getRight(), record.multiplier()).description(record.description()).localSymbol(record.getLocalSymbol()).underlyingConid(record.underlyingConid()).companyName(record.getCompanyName()).listingExchange(record.listingExchange()).tradingClass(record.getTradingClass()).build());
  }

  public static ContractSelectedParcelable fromBundleNonNull(Bundle bundle) {
    ContractSelectedParcelable contractSelectedParcelable = fromBundle(bundle);
    Objects.requireNonNull(contractSelectedParcelable);
    return contractSelectedParcelable;
  }

  public static ContractSelectedParcelable fromIntentNonNull(Intent intent) {
    return fromBundleNonNull(intent.getExtras());
  }

  @Override
  public String getDisplayName() {
    return getLabel();
  }

  @Override
  public ContractId getContractId() {
    return getQuoteContractId();
  }

  @Override
  public String getSecTypeCode() {
    // Calling this builds the cached description if it does not exist yet.
    return getContractDetails().getSecType();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public ContractId getQuoteContractId() {
    return this.quoteItem.getContractId();
  }

  public ContractDescription2 getContractDetails() {
    // Built once on first call and then reused. It is not parcelled, so it is rebuilt from
    // quoteItem after unparcelling. The local symbol goes along with the symbol; the description
    // prefers it when it is non-empty.
    if (this.details == null) {
      String localSymbol = this.quoteItem.getLocalSymbol();
      this.details = new ContractDescription2(this.quoteItem.getSymbol(), localSymbol, null, this.quoteItem.getExchange(), this.quoteItem.getListingExchange(), this.quoteItem.getSecType(), this.quoteItem.getDescription(), this.quoteItem.getTradingClass(), null, this.quoteItem.getContractId(), this.quoteItem.getCompanyName(), false, true);
    }
    return this.details;
  }

  /**
   * The contract's underlying (e.g. the instrument an event contract is on), from the quote item's
   * underlying conid; ContractId.NONE when the item has none.
   */
  public ContractId getUnderlying() {
    // A missing or non-numeric conid gives NONE. The text is trimmed first, so " 123 " parses as
    // 123 and is paired with the quote item's underlying name.
    String conid = this.quoteItem.getUnderlyingConid();
    if (StringUtils.isEmpty(conid)) {
      return ContractId.NONE;
    }
    try {
      return new ContractId(Integer.parseInt(conid.trim()), this.quoteItem.getUnderlying());
    } catch (NumberFormatException e) {
      return ContractId.NONE;
    }
  }

  /**
   * The symbol and security type of the selected contract.
   */
  public ContractDetails contractDetails() {
    return new ContractDetails(this.quoteItem.getSymbol(), this.quoteItem.getSecType());
  }

  public String getLabel() {
    return this.label;
  }

  public QuoteItem getQuoteItem() {
    return this.quoteItem;
  }

  public String getQuoteKey() {
    return this.quoteItem.getKey();
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  public Record toRecord() {
    // Fetches the controller's record for this contract id and the security type parsed from the
    // description's code.
    return AppController.getInstance().getRecord(getContractId(), SecurityType.fromCode(getSecTypeCode()), null);
  }

  @Override
  public String toString() {
    return "ContractSelectedParcelable[quoteItem=" + this.quoteItem + "]";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.quoteItem.encode());
    // Null label and subtitle are written as empty strings, so after unparcelling they are never
    // null.
    parcel.writeString(StringUtils.nullToEmpty(this.label));
    parcel.writeString(StringUtils.nullToEmpty(this.subtitle));
  }

  /**
   * Main constructor. The details field stays null until getContractDetails is first called.
   */
  public ContractSelectedParcelable(QuoteItem quoteItem, String labelText, String subtitleText) {
    this.quoteItem = quoteItem;
    this.label = labelText;
    this.subtitle = subtitleText;
  }

  public ContractSelectedParcelable(QuoteItem quoteItem) {
    this(quoteItem, null);
  }

  public ContractSelectedParcelable(QuoteItem quoteItem, String labelText) {
    this(quoteItem, labelText, null);
  }
}
