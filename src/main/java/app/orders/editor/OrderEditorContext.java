/*
 * Declares the state an order editor exposes and lets callers change. This covers session flags
 * (overnight, extended, regular) with their setters, and the editor type through `setEditorType`,
 * `switchEditorType` and `applyEditorMode`. It also covers order identity, side and type, the
 * limit price, and parameters and rules. The bound record or its snapshot, the account, and the
 * crypto display rule are reachable too, along with `resetForm`. Implementations own this state;
 * the interface only fixes the calls, with getters paired to setters such as `isAmountMode` and
 * `setAmountMode`.
 */
package app.orders.editor;

import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.oe2.Oe2EditorType;

import account.Account;

import atws.shared.sectype.SecurityType;

import control.Record;

import orders.Order;
import orders.OrderParam;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

public interface OrderEditorContext {
  boolean isOvernight();

  void setOvernight(boolean value);

  boolean isValid();

  boolean isExtended();

  void setExtended(boolean value);

  boolean isSubmitting();

  void applyEditorMode(boolean from, Oe2EditorType editorType);

  OrderRulesResponse getOrderRules();

  void setEditorType(Oe2EditorType editorType);

  boolean isRegular();

  Order.StatusState getOrderSide();

  boolean isNewOrder();

  boolean isCloseSide();

  boolean isClosePosition();

  boolean isMarketOrder();

  boolean isLimitOrder();

  Double getLimitPrice();

  OrderParam getOrderParameters();

  Record record();

  Record getRecordOrSnapshot();

  char side();

  OrderTypeToken getOrderType();

  String orderOrigin();

  boolean isPreview();

  boolean isReadOnly();

  boolean isAllowed();

  void switchEditorType(Oe2EditorType editorType);

  boolean isAutoRefresh();

  SecurityType getPriceRules();

  Account getAccount();

  boolean allowOvernightTradingSwitch();

  void resetForm();

  CryptoDisplayRule getDisplayRule();

  /**
   * The quantity is an amount of money (true) or a number of units.
   */
  boolean isAmountMode();

  void setAmountMode(boolean amountMode);
}
