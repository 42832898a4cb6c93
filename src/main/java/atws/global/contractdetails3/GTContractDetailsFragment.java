/*
 * Contract details fragment that hides the footer and shows a forecast-trader disclosure with an
 * upgrade link, whose text is refreshed from the record.
 */
package atws.global.contractdetails3;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.impact.contractdetails3.ContractDetailsFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrderViewUtil;

import org.json.JSONException;

public class GTContractDetailsFragment extends ContractDetailsFragment {

    @Override
    public void initFooter(View footer) {
        // skip initialization
        footer.setVisibility(View.GONE);
    }

    /**
     * Assigned in onViewCreatedGuarded; updateFromRecordUi uses it, so it must run after the view
     * is created.
     */
    private TextView m_ftDisclosure;

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // requireViewById throws if the layout has no view with this id.
        m_ftDisclosure = view.requireViewById(R.id.gt_forecast_trader_disclosure);
        OrderViewUtil.setUpgradeLink(m_ftDisclosure);
    }

    @Override
    public void updateFromRecordUi() {
        super.updateFromRecordUi();
        // Runs after the base update, so the disclosure follows each new record.
        BaseUIUtil.updateDisclosureText(m_ftDisclosure, record().getDisclosureInfo());
    }
}
