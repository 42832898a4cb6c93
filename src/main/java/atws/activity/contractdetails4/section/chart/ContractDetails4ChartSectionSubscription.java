/*
 * Section subscription that owns the chart helper and the section's market data for the chart
 * fragment. On construction it registers with the contract details subscription registry, builds
 * SectionMktData from the record and the descriptor's flags, and gives the record to the chart
 * helper. Binding a tab fragment wires the orders section's list controller into the chart helper
 * and binds the market data; unbinding reverses the market data binding. subscribe and unsubscribe
 * forward to the market data after the superclass.
 */
package atws.activity.contractdetails4.section.chart;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.SubscriptionRegistry;
import atws.activity.contractdetails4.ContractDetails4TabFragment2;
import atws.activity.contractdetails4.SectionMktData;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartView;

import control.Record;

import jaltavio.rows.RunnableListController;

import orderlist.OrdersSource;

public class ContractDetails4ChartSectionSubscription extends BaseActivityHost {
    /**
     * Bound to a tab fragment in bindFragment and unbound in unbindFragment; it is subscribed and
     * unsubscribed along with this subscription.
     */
    public final SectionMktData sectionMktData;

    public ContractDetails4ChartSectionSubscription(BaseSubscription.SubscriptionKey subscriptionKey, ContractDetails4SectionFragLogic contractDetails4SectionFragLogic, ContractDetails4SectionDescriptor contractDetails4SectionDescriptor, ContractDetailsData contractDetailsData) {
        super(subscriptionKey);
        SubscriptionRegistry subscriptionRegistry = contractDetails4SectionFragLogic.subscriptionManager();
        // A missing registry is only logged, and construction continues without registration.
        if (subscriptionRegistry != null) {
            subscriptionRegistry.registerSubscription(this, contractDetails4SectionFragLogic.registrationKey());
        } else {
            logger().err(".constructor can't register subscription. CD subscription manager was not found");
        }
        Record record = contractDetailsData.record();
        this.sectionMktData = new SectionMktData(record, contractDetails4SectionDescriptor.sectionMktDataFlags(contractDetailsData));
        // The record is handed to the chart helper under its own key.
        getChartSubscription().setRecord(record.key(), record);
    }

    @Override
    public ActivityHelper createDefaultHelper() {
        // There is no default helper; createHelper supplies the ActivityBase that
        // getChartSubscription casts getHelper to.
        return null;
    }

    @Override
    public ActivityHelper createHelper(BaseSubscription.SubscriptionKey subscriptionKey) {
        return new ActivityBase(this, false, ChartView.Mode.contractDetails4, true);
    }

    @Override
    public String loggerName() {
        return "ContractDetails4ChartSectionSubscription";
    }

    public ActivityBase getChartSubscription() {
        return (ActivityBase) getHelper();
    }

    @Override
    public void unbindFragment(BaseFragment2 baseFragment2) {
        super.unbindFragment(baseFragment2);
        if (baseFragment2 instanceof ContractDetails4TabFragment2) {
            this.sectionMktData.unbind();
        }
    }

    @Override
    public void bindFragment(BaseFragment2 baseFragment2) {
        BaseSubscription locateSubscription;
        ContractDetails4TabFragment2 contractDetails4TabFragment2 = (ContractDetails4TabFragment2) baseFragment2;
        SubscriptionRegistry subscriptionManager = contractDetails4TabFragment2.subscriptionManager();
        // The orders controller is looked up only when a registry exists and the ORDERS section's
        // subscription is an OrdersSource; otherwise setOrderListController is not called.
        if (subscriptionManager != null && (locateSubscription = subscriptionManager.locateSubscription(ContractDetails4SectionDescriptor.ORDERS)) != null && (locateSubscription instanceof OrdersSource)) {
            RunnableListController ordersController = ((OrdersSource) locateSubscription).ordersController();
            ActivityBase chartSubscription = getChartSubscription();
            if (chartSubscription != null) {
                chartSubscription.setOrderListController(ordersController);
            }
        }
        // Superclass binding runs after the order list controller has been set on the chart
        // helper.
        super.bindFragment(baseFragment2);
        if (baseFragment2 instanceof ContractDetails4TabFragment2) {
            this.sectionMktData.bind(contractDetails4TabFragment2);
        }
    }

    @Override
    public void subscribe() {
        super.subscribe();
        this.sectionMktData.subscribe();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        this.sectionMktData.unsubscribe();
    }
}
