/*
 * Section showing a contract's legs. Its subscription is built from the record looked up by the
 * conid in the fragment arguments, and it is created as soon as the fragment is created. Each
 * applied record shows the legs view when the record has legs and hides it otherwise.
 */
package atws.impact.contractdetails3.sections;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.impact.orders.ImpactLegsView;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import control.AppController;
import control.Record;

public class ContractDetailsLegsFragment extends BaseMarketDataFragment<LegsSubscription> {

  protected ImpactLegsView m_legsView;

  @Override
  public LegsSubscription createSubscription(BaseSubscription.SubscriptionKey propageKey, Object... args) {
    Bundle bundle = getArguments();
    if (bundle == null) {
      // Without arguments no contract id is available, so creation fails fast.
      throw new IllegalArgumentException("Fragment has no arguments");
    } else {
      ContractDetailsData data = new ContractDetailsData(bundle);
      return new LegsSubscription(AppController.getInstance().getRecord(data.getConid()), propageKey);
    }
  }

  @Override
  public boolean isSectionHidden() {
    return false;
  }

  @Override
  public String loggerName() {
    return "ContractDetailsLegsFragment";
  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
    // The subscription is created here, before any view exists.
    getOrCreateSubscription();
  }

  @Override
  public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) {
    m_legsView = view.findViewById(R.id.legs);
  }

  @Override
  public void updateUiFromRecordImpl(Record record) {
    // The legs view is hidden when the record has no legs; setLegs runs only when there are legs
    // and the view was found.
    boolean hasLegs = !record.legs()
        .isEmpty();
    BaseUIUtil.setVisible(m_legsView, hasLegs);
    if (hasLegs && m_legsView != null) {
      m_legsView.setLegs(record);
    }
  }

}
