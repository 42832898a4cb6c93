/*
 * Controls the market data section's subscription. When it is attached to the activity, it finds
 * the matching section wrapper; if none is found, it closes the activity and logs the section id.
 * subscribe sends a request for the subscription key and marks the controller subscribed.
 * canSubscribe requires a key and a known security type.
 */
package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.PersistentSettings;

import atws.shared.sectype.SecurityType;

import utils.Logger2;

class ContractDetailsSectionSubscription extends FlagsController {

	public ContractDetailsSectionSubscription(Activity activity) {
		super(activity, PersistentSettings.MARKET_DATA_SECTION.key());
	}

	public void attachSection(ContractDetailsActivity2 ctx) {
		BaseCdSectionWrapper section = findSection(ctx);
		if (section == null) {
			ctx.finish();
			Logger2.logError("No section wrapper for section subscription, id=" + sectionId());
		}

		setSection(section);
	}

	@Override
	public void onAttach(Activity ctx) {
		attachSection((ContractDetailsActivity2) ctx);
	}

	@Override
	public void subscribe() {
		requestManager().request(subscriptionKey());
		super.setSubscribed(true);
	}

	@Override
	public boolean canSubscribe() {
		return subscriptionKey() != null && !SecurityType.isUnknownType(secType());
	}
}
