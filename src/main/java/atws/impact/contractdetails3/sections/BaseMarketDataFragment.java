/*
 * Base for sections driven by market-data records. It keeps the latest record and applies it only
 * while the fragment is resumed, replaying it after resume. A section can report itself hidden,
 * which hides its root view and skips the update.
 */
package atws.impact.contractdetails3.sections;

import android.widget.TextView;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

import utils.Logger2;

public abstract class BaseMarketDataFragment<T extends BaseSubscription> extends BaseContractDetailsFragment<T> {

  private Record m_record;

  public static void updateTextView(TextView tv, CharSequence s) {
    // Skips a null view or empty text, and skips setting text that equals what is already shown.
    if (tv != null && StringUtils.isNotEmpty(s) && !StringUtils.areEqual(s, tv.getText())) {
      tv.setText(s);
    }
  }

  public abstract boolean isSectionHidden();

  @Override
  public void onPostResumeGuarded() {
    super.onPostResumeGuarded();
    if (m_record != null) {
      updateUiFromRecord(m_record);
    }
  }

  public double parsePrice(String value) {
    if (StringUtils.isEmpty(value)) {
      // Empty or unparsable input gives Double.MAX_VALUE, not an exception.
      return Double.MAX_VALUE;
    } else {
      String priceStr = value;

      // One leading 'C' or 'H' is dropped before parsing, so "C12.5" becomes 12.5.
      if (value.startsWith("C") || value.startsWith("H")) {
        priceStr = value.substring(1);
      }

      try {
        return Double.parseDouble(priceStr);
      } catch (NumberFormatException e) {
        Logger2.logError("price parse error for string '" + value + "'");
      }
      return Double.MAX_VALUE;
    }
  }

  public SecurityType secType() {
    ContractRecord cr = m_record;
    return cr != null ? SecurityType.fromCode(cr.secType()) : SecurityType.UNKNOWN;
  }

  public abstract void updateUiFromRecordImpl(Record record);

  @Override
  public final void updateUiFromRecord(Record record) {
    // The record is stored even when not resumed, so onPostResumeGuarded can apply it later.
    m_record = record;
    if (!isResumed()) {
      // we can not yet update this
      return;
    }
    final boolean isHidden = isSectionHidden();
    BaseUIUtil.setVisible(rootView(), !isHidden);
    if (isHidden) {
      return;
    }
    updateUiFromRecordImpl(record);
  }

}
