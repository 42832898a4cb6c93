/*
 * Declares what an order editor screen offers its logic. It gives direct access to the stop,
 * limit, price and quantity `EditText` fields, alongside numeric getters for quantity, price value
 * and minimum tick. Setters push order type, price rules, market hours and editor type into the
 * view, and `clearFields`, `setBusy` and `refresh` control its state. Alert, warning, error and
 * price-ladder entries are returned as raw `List` values whose element type the interface does not
 * fix.
 */
package app.orders.editor;

import android.widget.EditText;

import atws.shared.activity.orders.oe2.MarketHours;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.ui.component.RoundingUtils;

import atws.shared.sectype.SecurityType;

import control.Record;
import control.TransactionType;

import java.util.List;

import orders.AccountOrderItem;
import orders.OrderParam;
import orders.OrderRulesResponse;

public interface OrderEditorView {
  boolean isChecked();

  OrderParam getPriceRuleSet();

  TransactionType getMarketData();

  String getSymbol();

  SecurityType getPriceRulesView();

  EditText getStopField();

  EditText getLimitField();

  EditText getPriceField();

  EditText getQuantityField();

  double getQuantity();

  void setOrderType(AccountOrderItem orderItemType);

  void setPriceRules(OrderParam priceRuleSet);

  double getPriceValue();

  double getMinTick();

  String getCurrency();

  OrderRulesResponse getRules();

  void clearFields();

  void setBusy(boolean toDisable);

  boolean isSubmitEnabled();

  String getOrderOrigin();

  Record record();

  void setMarketHours(MarketHours marketHours);

  boolean isEnabled();

  boolean isBuy();

  AccountOrderItem getOrderTypeState();

  String getAccountText();

  MarketHours getHoursView();

  List getAlertList();

  List getWarningList();

  List getErrorList();

  List getPriceLadder();

  void updateEditorType(Oe2EditorType editorType);

  RoundingUtils getCryptoRule();

  void refresh();
}
