/*
 * Option profit-probability section that reuses the options performance fragment inside contract
 * details. It inflates a fixed layout with no section wrapper and ignores the container.
 * Configuration and section name come from the arguments parsed on attach. Each record update
 * turns the position string into an integer size, default 1, and passes it to onSizeChanged.
 */
package atws.impact.contractdetails3.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.impact.options.details.ImpactOptPerfDetailFragment;
import atws.shared.util.EventTracker;

import control.Record;

import portfolio.PortfolioUtils;

import v3.SectionContainer;

import app.orders.ui2.SectionFragmentLogic;

public class ContractDetailsOptPerfDetailFragment extends ImpactOptPerfDetailFragment implements ContractDetailsSection {

  private SectionFragmentLogic m_fragLogic;

  @Override
  public String loggerName() {
    return "ContractDetailsOptPerfDetailFragment";
  }

  @Override
  public void onAttachGuarded(@NonNull Context context) {
    super.onAttachGuarded(context);
    m_fragLogic = new SectionFragmentLogic(getArguments());
  }

  @Override
  public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is fixed here instead of coming from the section config, so no wrapper or margins
    // are applied.
    View view = inflater.inflate(R.layout.contract_details_3_opt_perf_detail, container, false);
    EventTracker.bindHelpLink(view.findViewById(R.id.perf_infoSign), "options_profit_probability_performance_graph");
    return view;
  }

  @Override
  public ContractDetails3SectionConfig sectionData() {
    return m_fragLogic != null ? m_fragLogic.getConfig() : null;
  }

  @Override
  public String sectionName() {
    ContractDetails3SectionConfig config = sectionData();
    return config != null ? config.getCodeName() : null;
  }

  @Override
  public void setContainer(SectionContainer container) {
  }

  @Override
  public void updateUiFromRecord(Record record) {
    String positionString = record.position();
    // A null, invalid or non-integer position leaves the size at 1; for example "5" gives 5 and
    // "-3" gives -3.
    int position = 1;
    if (positionString != null && PortfolioUtils.isValidNumber(positionString)) {
      try {
        position = Integer.parseInt(positionString);
      } catch (NumberFormatException e) {
        // A string accepted as a number but not as an integer, such as a decimal, is logged and
        // the default 1 is kept.
        logger().err(".updateUiFromRecord. Can't parse position to integer. Position string: " + positionString);
      }
    }
    onSizeChanged(position);
  }
}
