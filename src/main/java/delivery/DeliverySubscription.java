/*
 * Runs a web-driven subscription for the physical-delivery command type. On subscribe it replaces
 * any earlier loader with a fresh RestDeliveryLogic, loads the web app, resets state, hands a
 * newly built command to the AppController and clears the suspended flag. Incoming messages pass
 * through preProcessReceivedData, which forwards only the "P" object of messages whose "T" matches
 * "BT". On unsubscribe the same stored command is unset and the loader destroyed before the
 * parent's teardown.
 */
package delivery;

import atws.activity.melneno.RestWebPage;
import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppLoader;
import atws.shared.activity.base.BaseSubscription;

import account.Account;

import control.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

import melneno.RestWebAppType;
import melneno.WebDrivenCallback;
import melneno.WebDrivenCommand;
import melneno.WebDrivenPage;

public class DeliverySubscription extends WebDrivenSubscription {

	/**
	 * Holds the command built by the last createCommand call; onUnsubscribe unsets this exact
	 * instance, so it must be the one given to setCommand.
	 */
	public WebDrivenCommand command;
	public String payload;
	public RestWebAppLoader restLogic;

	public DeliverySubscription(BaseSubscription.SubscriptionKey key) {
		super(key);
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

    @Override
    public WebDrivenPage createPage() {
        // The payload is whatever setPayload stored last, or null if it was never called.
        return new RestWebPage(getUrl(), null, payload);
    }

	@Override
	public void onSubscribeImpl() {
		// A repeated subscribe without an unsubscribe between would otherwise leave the previous
		// loader alive next to the new one.
		if (restLogic != null) {
			restLogic.destroy();
		}
		restLogic = new RestDeliveryLogic(this);
		restLogic.loadWebApp();
		resetState();
		AppController.getInstance().setCommand(createCommand());
        suspended.set(false);
	}

	public final WebDrivenCommand createCommand() {
		// Built from the subscription id, the command params and the type string of
		// getCommandType, so each subscribe replaces the stored command.
		command = new WebDrivenCommand(getSubscriptionId(), getCommandParams(), getCommandType().type());
		return command;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public WebDrivenCallback getWebDrivenCallback() {
		return null;
	}

	@Override
	public WebDrivenCommand.Type getCommandType() {
		return WebDrivenCommand.Type.PHYSICAL_DELIVERY;
	}

	@Override
	public String preProcessReceivedData(JSONObject data) {
		try {
			// Both lookups throw JSONException when "P" or "T" is missing or of the wrong kind;
			// the catch logs it and the method returns null.
			JSONObject payloadData = data.getJSONObject("P");
			String type = data.getString("T");
			if (Logger2.isDebug()) Logger2.debug(String.format("DeliverySubscription.preProcessReceivedData: type=%s (data=%s)", type, data));
			// Only a "BT" type keeps the payload. For example, {"T":"BT","P":{"a":1}} returns
			// {"a":1}, while any other type returns null.
			payloadData = Logger2.areEqual(type, "BT") ? payloadData : null;
			if (payloadData != null) {
				return payloadData.toString();
			}
		} catch (JSONException e) {
			Logger2.error(e.getMessage());
		}
		return null;
	}

    @Override
    public String processResponse(JSONObject content, String actualSubId) throws JSONException {
        return processData(content);
    }

    @Override
	public void onUnsubscribe() {
		AppController.getInstance().unsetCommand(command);
		if (restLogic != null) {
			restLogic.destroy();
		}
		super.onUnsubscribe();
	}

    @Override
    public boolean isReady() {
        return isConnected() && super.isReady();
    }

    /**
     * Loader bound to the physical-delivery web app type that reports itself standalone and reads
     * the account from the enclosing subscription.
     */
    public class RestDeliveryLogic extends RestWebAppLoader {

        public RestDeliveryLogic(WebAppHost host) {
            super(host, RestWebAppType.PHYSICAL_DELIVERY);
        }

        @Override
        public boolean isStandalone() {
            return true;
        }

        @Override
        public Account getAccount() {
            return DeliverySubscription.this.getAccount();
        }
    }
}
