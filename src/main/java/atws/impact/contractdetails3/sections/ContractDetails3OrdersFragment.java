/*
 * Contract-details section that lists the contract's orders and reports order counts to a view
 * model shared through the parent fragment. While resumed, a listener on the orders model recounts
 * the orders, adding recurring investments for the contract, and pushes a title state. Changes to
 * the title state or to the header mode then decide whether this section's own title and content
 * are visible. When the content is hidden, the first order is selected in the view model.
 */
package atws.impact.contractdetails3.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import atws.activity.contractdetails.BottomSheetToHeaderViewModel;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ContractDetailsOrdersTable;
import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrderViewUtil;

import control.AppController;
import control.Record;
import control.ControlState;

import g.OrderItem;

import r5.OrdersAdapter;

import v3.SectionContainer;

import jaltavio.rows.BaseOrderController;
import jaltavio.rows.RunnableListController;

import app.orders.ui2.OrderRowViewHolder;
import app.orders.ui2.SectionFragmentLogic;

public class ContractDetails3OrdersFragment extends BaseContractDetailsOrdersFragment implements ContractDetailsSection {

  private SectionFragmentLogic m_fragLogic;
  private BottomSheetToHeaderViewModel m_headerViewModel;
  private View m_sectionTitle, m_sectionContent;

  /**
   * Registered on the orders model only between resume and pause. It relies on m_headerViewModel
   * having been set in onCreateViewGuarded. Example: 3 orders, 1 filled, 2 cancellable and 2
   * recurring investments give a title state of 5, 1 and 4.
   */
  private final Runnable m_extraListener = () -> {
    Record record = m_record;
    if (record != null) {
      ContractDetailsOrderSubscription s = getOrCreateSubscription();
      RunnableListController ordersModel = s.getOrdersModel();
      int recurringInvestmentOrderCount = RecurringInvestmentManager.getInstance().getByConid(record.getConid()).size();
      BottomSheetToHeaderViewModel.TitleState state = new BottomSheetToHeaderViewModel.TitleState(
          OrderViewUtil.countOrders(ordersModel) + recurringInvestmentOrderCount,
          OrderViewUtil.countFilledOrders(ordersModel),
          OrderViewUtil.countCancellableOrders(ordersModel) + recurringInvestmentOrderCount
      );
      m_headerViewModel.getTitleState().setValue(state);
      handleVisibility();
    } else {
      logger().err("m_extraListener can't process event. Record is null");
    }
  };

  public ContractDetails3OrdersFragment() {
  }

  private void handleVisibility() {
    // When the shared header is not visible, this section shows its own title and content.
    boolean headerVisible = m_headerViewModel.isHeaderVisible();

    if (!headerVisible) {
      BaseUIUtil.setVisible(m_sectionTitle, true);
      BaseUIUtil.setVisible(m_sectionContent, true);
    } else {
      BaseUIUtil.setVisible(m_sectionTitle, false);
      // section content is hidden for title state type 1 when the allocation holder is enabled
      boolean hideSection =
          ((BottomSheetToHeaderViewModel.TitleState) m_headerViewModel.getTitleState().getValue()).getType() == 1 &&
              AppController.getInstance().getAllocationHolder().isEnabled();
      BaseUIUtil.setVisible(m_sectionContent, !hideSection);
      if (hideSection) {
        // select the first order
        if (!getOrCreateSubscription().getOrdersModel().getItems().isEmpty()) {
          m_headerViewModel.getSelectedOrder().setValue((OrderItem) getOrCreateSubscription().getOrdersModel().getItems().get(0));
        }
      }
    }
  }

  @Override
  public OrdersAdapter createOrdersAdapter(BaseOrderController controller) {
    // The row layout is chosen by a ControlState flag, and column configuration comes from
    // OrdersTableConfig.
    return new ContractDetailsOrdersTable(getActivity(), controller, this, new OrdersTableConfig(controller),
        ControlState.isHsbc() ? R.layout.impact_hsbc_order_row : R.layout.impact_cd_order_row);
  }

  @Override
  public int getLayoutResId() {
    ContractDetails3SectionConfig controller = sectionData();
    if (controller != null) {
      return controller.getLayoutResId();
    }
    logger().err(".getLayout section descriptor is null");
    return Integer.MIN_VALUE;
  }

  @Override
  public String loggerName() {
    return "ContractDetails3OrdersFragment";
  }

  @Override
  public void onAttachGuarded(@NonNull Context context) {
    super.onAttachGuarded(context);

    Bundle args = getArguments();

    m_fragLogic = new SectionFragmentLogic(args);
  }

  @Override
  public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (m_rootView == null) {
      m_rootView = inflater.inflate(getLayoutResId(), container, false);

      // We create section wrapper and add created content to section container.
      ViewGroup sectionContainer = null;
      View sectionWrapper;

      if (container != null) {
        sectionWrapper = ContractDetailsSection.createSectionWrapper(sectionData(), inflater, container);

        if (sectionWrapper != null) {
          sectionContainer = sectionWrapper.findViewById(R.id.cd_section);
        }
      } else {
        logger().err(".onCreateViewGuarded can't create wrapper container. Parent view group is null");
        sectionWrapper = null;
      }
      // The content is inflated into the wrapper's cd_section when a wrapper exists; m_rootView
      // then holds the wrapper or, without one, the bare content.
      View view = inflater.inflate(getLayoutResId(), sectionContainer != null ? sectionContainer : container, false);
      if (sectionContainer != null) {
        sectionContainer.addView(view);
      }
      m_rootView = sectionWrapper == null ? view : sectionWrapper;
      ContractDetailsSection.applyMargins(view, sectionData());

      getOrCreateSubscription();
      // The title and content views are looked up from the final root, so they may come from the
      // wrapper.
      m_sectionTitle = m_rootView.findViewById(R.id.section_title);
      m_sectionContent = m_rootView.findViewById(R.id.section_content);
    }
    // Fetched on every call, including reuse of the cached root. Scoping it to the parent fragment
    // shares one instance with the parent, and requireParentFragment throws if there is no parent.
    m_headerViewModel = new ViewModelProvider(requireParentFragment()).get(BottomSheetToHeaderViewModel.class);
    return m_rootView;
  }

  @Override
  public void onPauseGuarded() {
    super.onPauseGuarded();

    // Removed on pause so counts are not pushed while the fragment is in the background.
    getOrCreateSubscription().getOrdersModel().removeRunnable(m_extraListener);
  }

  @Override
  public void onResumeGuarded() {
    // Added before the recurring-investment refresh and the superclass resume, so updates they
    // cause reach the listener.
    getOrCreateSubscription().getOrdersModel().addRunnable(m_extraListener);
    RecurringInvestmentManager.getInstance().refresh(requireContext());
    super.onResumeGuarded();
  }

  @Override
  public void onViewCreatedGuarded(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreatedGuarded(view, savedInstanceState);

    // Observed with the fragment's view lifecycle as the owner.
    m_headerViewModel.getTitleMode().observe(getViewLifecycleOwner(), (isVisible) -> handleVisibility());
  }

  @Override
  public ContractDetailsOrderSubscription createSubscription(BaseSubscription.SubscriptionKey propageKey, Object... args) {
    Bundle bundle = getArguments();
    // Arguments are required; the subscription uses m_record as set by setRecord at the time of
    // creation.
    if (bundle == null) {
      throw new IllegalArgumentException("Fragment has no arguments");
    } else {
      return new ContractDetailsOrderSubscription(
          propageKey,
          m_record,
          new ContractDetailsData(bundle)
      );
    }
  }

  @Override
  public ContractDetails3SectionConfig sectionData() {
    return m_fragLogic != null ? m_fragLogic.getConfig() : null;
  }

  @Override
  public String sectionName() {
    ContractDetails3SectionConfig config = sectionData();
    // Uses the config's code name rather than the logic object's section name used by the generic
    // base.
    return config != null ? config.getCodeName() : null;
  }

  @Override
  public void setContainer(SectionContainer container) {
  }

  /**
   * Table column setup that gives no column ids and renders each row with an OrderRowViewHolder
   * bound to the given controller.
   */
  public static class OrdersTableConfig extends ColumnDefinition {
    public final BaseOrderController tableModel;

    public OrdersTableConfig(BaseOrderController tableModel) {
      super(100, 3, -1, new String[]{""});
      this.tableModel = tableModel;
    }

    @Override
    public CellRenderer createRenderer(View convertView) {
      return new OrderRowViewHolder(convertView, true, tableModel);
    }

    @Override
    public Integer[] getColumnIds() {
      return new Integer[0];
    }
  }

}
