/*
 * Base for contract-details sections that list live orders for one contract. The root view is
 * inflated once and the subscription is created with it. After view creation the orders table is
 * bound to the subscription's orders model and sized. Order updates hide the whole section when
 * the contract has no orders. Tapping an order either opens the edit screen or shows an
 * unsupported-order sheet, depending on a global check.
 */
package atws.impact.contractdetails3.sections;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.impact.transactionhistory.UnsupportedOrderBottomSheetFragment;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.ContractOrdersFragment;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import control.ControlState;
import control.Record;

import orders.OrderDetail;

import utils.Logger2;

public abstract class BaseContractDetailsOrdersFragment extends ContractOrdersFragment<ContractDetailsOrderSubscription> {

  protected View m_rootView;

  protected Record m_record;

  @Override
  public ActivityStateMask activityStateMask() {
    // Null when the host activity is not a BaseActivity.
    ActivityStateMask res = null;
    if (getActivity() instanceof BaseActivity) {
      res = ((BaseActivity) getActivity()).states();
    }
    return res;
  }

  @Override
  public boolean activitySupportsWideScreen() {
    return false;
  }

  @Override
  public void childNavigation(boolean forward) {
  }

  @Override
  public int listId() {
    return R.id.live_orders_list;
  }

  @Override
  public void notifyRootContainerIfNeeded() {
  }

  public abstract int getLayoutResId();

  @Override
  public void onCreateGuarded(Bundle savedInstance) {

  }

  @Override
  public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is reused across repeated calls until onDestroyViewGuarded clears it, and the
    // subscription is created together with the first inflation.
    if (m_rootView == null) {
      m_rootView = inflater.inflate(getLayoutResId(), container, false);
      getOrCreateSubscription();
    }
    return m_rootView;
  }

  @Override
  public void onDestroyViewGuarded() {
    // The table is unbound before the root view is dropped, so the next view creation binds a
    // fresh one.
    unbindTable();
    m_rootView = null;
    super.onDestroyViewGuarded();
  }

  @Override
  public void onResumeGuarded() {
    // Recurring investments are refreshed before the superclass resume runs.
    RecurringInvestmentManager.getInstance().refresh(requireContext());
    super.onResumeGuarded();
  }

  @Override
  public void onViewCreatedGuarded(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreatedGuarded(view, savedInstanceState);

    // The orders list is bound only when a subscription exists, while the table height is updated
    // either way.
    initOrders();
    ContractDetailsOrderSubscription subscription = getSubscription();
    if (subscription != null) {
      initOrdersList(subscription.getOrdersModel());
    }

    updateOrdersTableHeight();
  }

  @Override
  public void openOrderEditActivity(final OrderDetail orderPojo, Double undConid) {
    FragmentActivity activity = getActivityIfSafe();
    if (activity != null) {
      SecurityType secType = SecurityType.fromCode(orderPojo.getSecType());
      // Show popup if the check is enabled and the order is not supported
      if (ControlState.isOrderSupportCheckEnabled() && !SecurityType.isAllowedOrFlagged(secType, orderPojo.isSupportedByFlag())) {
        UnsupportedOrderBottomSheetFragment.newInstance(orderPojo).show(getParentFragmentManager());
      } else {
        final Intent intent = BaseOrderEditFragment.getStartIntent(activity, orderPojo, Boolean.TRUE, undConid);
        roRwSwitchLogic().launch(intent);
      }
    } else {
      Logger2.logError("ContractDetailsOrdersFragment.openOrderEditActivity: failed due none-safe state");
    }
  }

  public void setRecord(Record record) {
    m_record = record;
  }

  @Override
  public void updateContactOrders() {
    // update contract orders table
    boolean hasOrders = hasChildOrders();
    // The table height is recalculated only when there are orders; with none the whole root view
    // is hidden instead.
    if (hasOrders) {
      updateOrdersTableHeight();
    }
    BaseUIUtil.setVisible(m_rootView, hasOrders);
  }

}
