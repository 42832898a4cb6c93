/*
 * Base subscription for contract-details web sections, using ContractDetailsUrlLogic unless a
 * subclass overrides createUrlLogic. Loading is allowed only while the owning fragment exists and
 * is not hidden. openMoreUrl opens the section's full web app through the order navigation, fed by
 * the section config, the web params and the section's record.
 */
package atws.impact.contractdetails3.sections.web;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.BaseFragment2;
import atws.activity.contractdetails.ContractDetailsUrlLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import app.lens.LensWebAppSubscription;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.impact.contractdetails3.sections.ContractDetailsSection;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.ActivityResults;
import atws.shared.web.WebAppParams;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.ContractId;

import control.Record;

public class ContractDetailsSubscription extends LensWebAppSubscription {

    public ContractDetailsSubscription(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        super(key, initData);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        return new ContractDetailsUrlLogic(webAppConfig, this);
    }

    /**
     * Does nothing unless the fragment exists, its activity is available and it implements
     * ContractDetailsSection. It returns after logging when the section config or webAppConfig is
     * null. origin is the container title supplied by the header link.
     */
    public void openMoreUrl(String origin) {
        BaseFragment2 fragment = fragment();
        if (fragment != null) {
            Activity activity = fragment.getActivityIfSafe();
            if ((fragment instanceof ContractDetailsSection) && activity != null) {
                ContractDetailsSection section = (ContractDetailsSection) fragment;
                ContractDetails3SectionConfig sectionConfig = section.sectionData();
                if (sectionConfig == null) {
                    logger().err(".openMoreUrl can't open new container for webapp. Descriptor is null");
                    return;
                }
                String origUrl = sectionConfig.getInfoHint();
                WebAppParams initData = webAppConfig;
                if (initData == null) {
                    logger().err(".openMoreUrl can't open new container for webapp. Init data is null");
                    return;
                }
                // The contract id is parsed from the conidEx string held in the web params, not
                // from the record.
                Integer conId = new ContractId(initData.getConidExStr()).getConId();

                logger().log(String.format(".openMoreUrl %s (%s)", origUrl, conId));

                // Symbol and filters stay null when the section has no record yet; the intent is
                // still built.
                String sym = null;
                String[] filters = null;
                Record rec = section.record();

                if (rec != null) {
                    sym = rec.symbol();
                    filters = rec.filters();
                }

                // The target URL is the config's info hint, with "CD" as source. It is started for
                // WEB_APP_REQUEST so the activity receives the result.
                Intent i = NavigationHolder.instance().getOrderNavigation().createIntent(
                        activity,
                        origUrl,
                        conId,
                        sym,
                        filters,
                        origin,
                        "CD",
                        null);

                if (i != null) {
                    activity.startActivityForResult(i, ActivityResults.WEB_APP_REQUEST);
                } else {
                    logger().err(".openMoreUrl can't open new container for webapp. FUNDAMENTALS webapp descriptor is missing.");
                }
            }
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsWebappSubscription";
    }

    /**
     * Adds to the parent's checks so a hidden section fragment does not load its web app.
     */
    @Override
    public boolean canLoad() {
        if (!super.canLoad()) {
            return false;
        }
        BaseFragment2 fragment = fragment();
        return fragment != null && !fragment.getFragment().isHidden();
    }

}
