/*
 * Order-row adapter whose rows never expand. It picks one of two row layouts from
 * ControlState.useAlternateLayout() when constructed, so a later change to that setting affects
 * only adapters created afterwards.
 */
package app.impact.rows;

import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.ui.table.TableLayouts;

import control.ControlState;

import jaltavio.rows.RunnableListController;
import jaltavio.rows.JaltaVioAdapter;

public class ImpactOrderRow extends JaltaVioAdapter {
  public ImpactOrderRow(BaseFragment2 baseFragment2, RunnableListController runnableListController) {
    super(baseFragment2, runnableListController, ControlState.useAlternateLayout() ? R.layout.impact_hsbc_order_row : R.layout.impact_cd_order_row, TableLayouts.defaultLayout());
  }

  @Override
  public boolean isExpandable() {
    return false;
  }
}
