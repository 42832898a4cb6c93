package atws.activity.contractdetails2;

import android.view.ViewGroup;

import atws.app.R;
import atws.shared.sectype.ContractDescription2;

import melneno.WebAppType;

/**
 * A contract details section that shows a web app (its row holds the web view inflated from the
 * given layout, which the section's web-app subscription loads); the section is kept under the
 * session key. The base address is the subscription's to load.
 */
public abstract class WebAppSection extends ManageDevicesSubscription {
    protected WebAppSection(String baseUrl, ViewGroup parent, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription,
                            int webLayoutId, String sessionKey) {
        super(sessionKey, parent, callbacks, contractDescription, webLayoutId, parent.getContext().getString(R.string.PERFORMANCE));
    }

    /** The kind of web app the section shows. */
    public abstract WebAppType getWebAppType();

    @Override
    public WebAppType webAppType() {
        return getWebAppType();
    }

    @Override
    public void onData(Object data) {
    }
}
