package atws.activity.melneno.restapiwebapp;

import android.os.Bundle;
import android.view.View;

import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.WebKeyboardLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class RestWebAppFragment<T extends RestWebAppSubscription> extends WebDrivenFragment<T> {

    private WebKeyboardLogic m_webKeyboardLogic;

    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Init data is loaded before the subscription is built, so the new subscription receives
        // it.
        loadInitData();
        return newSubscriptionInstance( key, webappInitData() );
    }

    /**
     * The web view with the loading sign, the loading text and the progress bar over it.
     */
    @Override
    public int getWebDrivenLayout() {
        return R.layout.rest_web_app_fragment;
    }

    public abstract T newSubscriptionInstance( BaseSubscription.SubscriptionKey key, WebAppParams initData );

    public List<String> displayRules() {
        WebAppParams webAppParams = webappInitData();
        List<String> displayRules = webAppParams != null ? webAppParams.getDisplayRules() : null;
        // Null when there are no params or no rules; otherwise a read-only view of the params'
        // list.
        return displayRules != null ? Collections.unmodifiableList( displayRules ) : null;
    }

    @Override
    public void onViewCreatedGuarded( View view, Bundle savedInstanceState ) throws JSONException {
        super.onViewCreatedGuarded( view, savedInstanceState );
        // Built after the superclass view setup, using the current subscription.
        m_webKeyboardLogic = new WebKeyboardLogic( view, (RestWebAppSubscription) subscription() );
    }

    @Override
    public void onWebappReady(String systemTime, Integer version) {
        super.onWebappReady(systemTime, version);
        ((RestWebAppSubscription)subscription()).onExtraParamChanged(systemTime, version);
    }

    /**
     * Passes user input details to the keyboard logic of the created subscription.
     */
    public void initializeUserInput( boolean isSet, String propertyName, JSONArray jsonArray) {
        // Valid only after onViewCreatedGuarded, which sets m_webKeyboardLogic.
        m_webKeyboardLogic.initializeUserInput( isSet, propertyName, jsonArray );
    }

    /** Whether the web app follows the user's account switches; yes by default. */
    public boolean supportsAccountChange() {
        return true;
    }

    /** Shows or hides the page configuration icon of the web app; a page without one overrides it. */
    public void showHidePageConfigurationIcon() {
    }

    /** Whether the web app's view may take the focus; yes by default. */
    public boolean focusable() {
        return true;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        RestWebAppSubscription subscription = (RestWebAppSubscription) subscription();
        if (subscription != null) {
            subscription.onResume(this);
        }
    }

    @Override
    public void onPauseGuarded() {
        RestWebAppSubscription subscription = (RestWebAppSubscription) subscription();
        if (subscription != null) {
            subscription.onPause(this);
        }
        super.onPauseGuarded();
    }
}
