/*
 * Option greeks section: it requests the greek market-data flags, finds the greek view and help
 * link once the view exists, and passes each applied record to that view. It never reports itself
 * hidden, so it is shown whenever records are applied.
 */
package atws.impact.contractdetails3.sections;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.app.R;
import atws.shared.ui.ImpactOptionGreekView;
import atws.shared.util.EventTracker;

import control.Record;

import mktdata.BondFlagsList;

import org.json.JSONException;

public class ContractDetailsGreeksFragment extends BaseMarketDataFragment {

  private ImpactOptionGreekView m_greekView;

  @Override
  public boolean isSectionHidden() {
    return false;
  }

  @Override
  public String loggerName() {
    return "ContractDetailsGreeksFragment";
  }

  @Override
  public BondFlagsList mktDataFlags() {
    // Builds a fresh flag list on each call from the view's flag set.
    return new BondFlagsList().addAll(ImpactOptionGreekView.FLAGS);
  }

  @Override
  public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
    super.onViewCreatedGuarded(view, savedInstanceState);

    m_greekView = view.findViewById(R.id.greek_section);
    EventTracker.bindHelpLink(view.findViewById(R.id.infoSign), "options_greeks");
  }

  @Override
  public void updateUiFromRecordImpl(Record record) {
    // Called only while resumed, after onViewCreatedGuarded has set m_greekView.
    m_greekView.updateFromRecord(record);
  }

}
