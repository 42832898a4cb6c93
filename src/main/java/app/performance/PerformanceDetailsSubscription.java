/*
 * Drives the performance details web app for a contract section and keeps its order quantity in
 * step. startWebApp clears the loading flag, replaces any earlier loader with a new one and loads
 * the app. It then resets the subscription and registers a PERF command with AppController.
 * release unregisters that command before the parent releases. The quantity reaches the app either
 * in the page request built by createPage or, once the app is loaded, through a sent command.
 */
package app.performance;

import atws.activity.melneno.restapiwebapp.RestWebAppLoader;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.persistent.PersistentSettings;

import webapp.section.CdSectionWebAppSubscription;

import control.AppController;
import control.ControlState;
import control.MarketDataAvailability;

import melneno.RestWebAppType;
import melneno.WebDrivenCommand;
import melneno.WebDrivenExtraData;
import melneno.WebDrivenPage;

public class PerformanceDetailsSubscription extends CdSectionWebAppSubscription {
    public RestWebAppUrlLogic m_urlLogic;
    public WebDrivenCommand command;
    /**
     * Defaults to 1, so the first request built by createPage carries QTY 1 unless the
     * quantity was set before.
     */
    public int quantity = 1;

    public PerformanceDetailsSubscription() {
        super(PersistentSettings.instance.getBaseUrl());
    }

    /**
     * True only when the control state is ready and the market data for the given value is
     * deferred.
     */
    public static boolean isPerformanceEnabled(String con) {
        return ControlState.isReady() && MarketDataAvailability.isDeferred(con);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    public void setQuantity(int quantity) {
        // An unchanged quantity sends nothing. A change made before the app has loaded is only
        // stored, and the next createPage picks it up.
        if (quantity != this.quantity) {
            this.quantity = quantity;
            if (isWebAppLoaded()) {
                sendCommand(KeyStore.forQuantity(quantity));
            }
        }
    }

    @Override
    public WebDrivenPage createPage() {
        return new PerformanceOrderCommand(getUrl(), quantity);
    }

    @Override
    public WebDrivenCommand.Type getCommandType() {
        return WebDrivenCommand.Type.PERF;
    }

    @Override
    public void startWebApp() {
        loadingFlag.set(false);
        if (m_urlLogic != null) {
            // The previous loader is reset before the new one is created, so starting a second
            // time replaces the loader instead of adding another.
            m_urlLogic.reset();
        }
        m_urlLogic = new RestWebAppLoader(this, RestWebAppType.PERFORMANCE_DETAILS);
        m_urlLogic.loadWebApp();
        resetSubscription();

        // register command
        this.command = new WebDrivenCommand(getSubscriptionId(), getCommandParams(), getCommandType().type() );
        // release unsets exactly the command built here, so startWebApp must run before release
        // for that unset to match.
        AppController.getInstance().setCommand(command);
    }

    @Override
    public WebDrivenExtraData getExtraData() {
        return null;
    }

    @Override
    public void release() {
        AppController.getInstance().unsetCommand(command); // command supplied to AppController
        super.release();
    }

}
