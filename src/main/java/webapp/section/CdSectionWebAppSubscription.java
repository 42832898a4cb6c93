package webapp.section;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;

import org.json.JSONObject;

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
}
