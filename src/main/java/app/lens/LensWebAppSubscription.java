/*
 * Keeps the title and URL that a lens web app reports and turns them into fragment titles and
 * back-press messages. The JS bridge calls processAction, which hands a native_header message to
 * nativeCallback.parseHeader on the UI thread. The callback's title and URL methods write the
 * shared fields. A URL change schedules applyTitle on the UI thread with the last stored title.
 */
package app.lens;

import atws.activity.base.BaseFragment2;
import atws.activity.melneno.BackPressMessage;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.lens.settings.BaseLensSettingsWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import webapp.WebAppCallback;

import l8.StringUtils;

import org.json.JSONObject;

import utils.Logger2;

public abstract class LensWebAppSubscription extends RestWebAppSubscription {
    public String title;
    public String url;

    public LensWebAppSubscription(BaseSubscription.SubscriptionKey subscriptionKey, WebAppParams s) {
        super(subscriptionKey, s);
    }

    public WebAppCallback nativeCallback = new WebAppCallback() {
        @Override
        public void onTitleChanged(String title, String cacheName, String cssName) {
            LensWebAppSubscription.this.title = title;
        }

        @Override
        public void onNavigate(String url, String cacheName, String name) {
            navigate(cacheName, url, name);
        }

        @Override
        public void onUrlChanged(String newUrl) {
            url = newUrl;
            // The stored title is reapplied, not the new URL. It may still be null here, and
            // applyTitle turns null into an empty string.
            scheduleTitleUpdate(title);
        }
    };

    /**
     * Passes the native header packet to the web app callback.
     * @param header native header json
     */
    public final void dispatchNativeHeader(JSONObject header) {
        nativeCallback.parseHeader(header);
    }

    public final void applyTitle(String title) {
        final BaseFragment2 fragment = fragment();
        // Only a lens settings fragment receives the title. With any other fragment, or none, the
        // call does nothing.
        if (fragment instanceof BaseLensSettingsWebAppFragment) {
            ((BaseLensSettingsWebAppFragment) fragment).setupTitle(StringUtils.nullToEmpty(title));
        }
    }

    public void scheduleTitleUpdate(String title) {
        runOnUi(() -> applyTitle(title)); }

    public String getUrl() {
        return url;
    }

    @Override
    public BackPressMessage getBackPressMessage() {
        // When the title is not empty, the back press is answered from that title without waiting
        // for a reply. Otherwise the parent's message is used.
        return StringUtils.isNotEmpty(title)
                ? new BackPressMessage(getBackPressParam(title).toString(), BackPressMessage.Type.DONT_WAIT_RESPONSE)
                : super.getBackPressMessage();
    }

    /**
     * JS callback. Forwards native header packets to the callback on the UI thread.
     * @param msg message json
     * @param type message type
     * @return always null
     */
    @Override
    public String processAction(final JSONObject msg, String type) {
        // Actions claimed by the URL logic stop here. Every path through this method returns null.
        if (isHandledByUrlLogic(type)) {
            return null;
        }
        if (Logger2.isEqual("native_header", type)) {
            runOnUi(() -> dispatchNativeHeader(msg));
        }
        return null;
    }
}
