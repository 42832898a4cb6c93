package atws.activity.contractdetails2;

import atws.shared.chart.ChartView;

import control.Record;

/**
 * The subscription of the contract details screen (v2) for its contract: the base's sections,
 * pricing, performance and live orders, with the chart in the contract details mode.
 */
public class ContractDetails2Subscription extends BaseContractDetailsSubscription {

    public ContractDetails2Subscription(ContractDetailsActivity2 activity, Record record) {
        super(activity, record);
    }

    /**
     * The subscription of another screen of the contract (the Impact one), kept under the key
     * that screen gives.
     */
    public ContractDetails2Subscription(SubscriptionKey key, Record record) {
        super(key, record);
    }

    @Override
    public ChartView.Mode chartMode() {
        return ChartView.Mode.contractDetails;
    }
}
