/*
 * A contract details section that shows the performance_details layout as an IServer web app. It
 * uses the persisted base URL and session key, which are read once when the page is constructed.
 */
package app.performance;

import android.view.ViewGroup;

import atws.activity.contractdetails2.ContractDetailsCallbacks;
import atws.activity.contractdetails2.WebAppSection;
import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.sectype.ContractDescription2;

import melneno.WebAppType;

public class PerformanceDetailsPage extends WebAppSection {

    public PerformanceDetailsPage(ViewGroup parentView, ContractDetailsCallbacks contractDetailsCallbacks, ContractDescription2 contractDescription) {
        super(PersistentSettings.instance.getBaseUrl(), parentView, contractDetailsCallbacks, contractDescription, R.layout.performance_details, PersistentSettings.instance.getSessionKey());
    }

    @Override
    public WebAppType getWebAppType() {
        return WebAppType.IServer;
    }
}
