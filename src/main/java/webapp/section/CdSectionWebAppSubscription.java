package webapp.section;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import cb.ResponseMessage;
import atws.activity.melneno.WebAppView;
import melneno.WebDrivenExtraData;
import melneno.WebDrivenListener;

import app.performance.PerformanceDetailsWebViewWrapper;
import utils.Logger2;

/**
 * Section subscription whose web view comes from the hosting activity or fragment, which must
 * implement WebViewFactory.
 */
public abstract class CdSectionWebAppSubscription extends WebDrivenSubscription {
    public final String key;
    // Set on unbind so the next bind activates the subscription again.
    public boolean pendingBind;
    public String url;
    public WebViewFactory webViewFactory;

    public CdSectionWebAppSubscription(String key) {
        super(BaseSubscription.SubscriptionKey.WEB_APP_SECTION);
        this.key = key;
    }

    /** Hook: the section was expanded (shown) or collapsed; nothing by default. */
    public void onExpandedChanged(boolean expanded) {
    }

    /**
     * A null wrapper still replaces the previous one, so no old view stays bound; the warning
     * notes that the user may have disabled the section.
     */
    public final void bindComponent(PerformanceDetailsWebViewWrapper webViewWrapper) {
        if (webViewWrapper != null) {
            webViewWrapper.setSubscription(this);
            setWebViewWrapper(webViewWrapper);
            return;
        }
        setWebViewWrapper(null);
        Logger2.warning(getClass().getSimpleName() + ".bindGuiComponent(...): nothing to bind - GUI section could be disabled by user. ");
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Drops both the factory and the view, so nothing from the old host stays referenced after the
     * unbind.
     */
    public void unbind(BaseActivity baseActivity) {
        setActive(false);
        this.pendingBind = true;
        this.webViewFactory = null;
        setWebViewWrapper(null);
    }

    public final void bindWebViewFactory(WebViewFactory factory) {
        this.webViewFactory = factory;
        // The factory is kept even when it returns no wrapper.
        bindComponent(factory.webViewWrapper(this.key));
        // Reactivates only after an unbind; a first bind does not change the active state here.
        if (this.pendingBind) {
            setActive(true);
            this.pendingBind = false;
        }
    }

    @Override
    public void onUnbind(Activity activity) {
        // The activity must be a BaseActivity, or the cast throws.
        unbind((BaseActivity) activity);
    }

    @Override
    public void preBind(BaseActivity baseActivity) {
        // A host without WebViewFactory gets only an error log; the parent preBind still runs
        // either way.
        if (baseActivity instanceof WebViewFactory) {
            bindWebViewFactory((WebViewFactory) baseActivity);
        } else {
            Logger2.error(String.format(getClass().getSimpleName() + ".preBind(...): activity type %s isn't ready for CdSectionWebApp", baseActivity));
        }
        super.preBind(baseActivity);
    }

    @Override
    public void onBind(Activity activity) {
        preBind((BaseActivity) activity);
    }

    @Override
    public void preBind(BaseFragment2 fragment) {
        if (fragment instanceof WebViewFactory) {
            bindWebViewFactory((WebViewFactory) fragment);
            // Only the fragment path calls onWebViewBound; the activity path does not.
            onWebViewBound();
        } else {
            Logger2.error(String.format(getClass().getSimpleName() + ".preBind(...): fragment type %s isn't ready for CdSectionWebApp", fragment));
        }
        super.preBind(fragment);
    }

    @Override
    public String preProcessReceivedData(JSONObject message) {
        // A missing or empty "P" object yields null, so such messages carry no data on.
        JSONObject payload = message.optJSONObject("P");
        if (logger().extLogEnabled()) {
            logger().log(String.format(".preProcessReceivedData(...): type=%s (data=%s)", message.optString("T"), message));
        }
        if (payload == null || payload.length() <= 0) {
            return null;
        }
        return payload.toString();
    }

    /** Set while the section's web app loads; cleared when it is started again. */
    public final AtomicBoolean loadingFlag = new AtomicBoolean();
    /** The contract (conidEx) the section's web app shows. */
    public String conidEx;

    /** The title of the web app's page; null when the section shows none. */
    public String getPageTitle() {
        return null;
    }

    /** What the page request carries beside the page; null when nothing. */
    public WebDrivenExtraData getExtraData() {
        return null;
    }

    /** Starts the section's web app when the subscription starts; nothing by default. */
    public void startWebApp() {
    }

    @Override
    public void onSubscribeImpl() {
        startWebApp();
    }

    /** Drops what the section showed (its state); subclasses also drop their server command. */
    public void release() {
        resetState();
    }

    public void resetSubscription() {
        resetState();
    }

    /** The id the server's replies for this section's web app carry. */
    public String getSubscriptionId() {
        return key;
    }

    /** Sends a message of the app to the section's web app; false when no page shows. */
    public boolean sendCommand(String message) {
        return sendToWebApp(message);
    }

    public void attach(Activity activity) {
        onActivityAttached(activity);
    }

    public void detach(Activity activity) {
        onActivityDetached(activity);
    }

    /** Subscribes; force: starts again even while subscribed. */
    public void requestSubscription(boolean force) {
        if (force && subscribed()) {
            unsubscribe();
        }
        subscribe();
    }

    public void clearData() {
        release();
    }

    /** The contract the web app asks for (its "CEX"). */
    public void setContractKey(String contractKey) {
        setConidEx(contractKey);
    }

    /** The view the web app shows in; null while none is bound. */
    public WebAppView hostView() {
        return consumer();
    }

    public String getConidEx() {
        return conidEx;
    }

    public void setConidEx(String conidEx) {
        this.conidEx = conidEx;
    }
}
