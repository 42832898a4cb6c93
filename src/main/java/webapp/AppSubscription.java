package webapp;

import atws.shared.activity.base.BaseSubscription;

/**
 * The subscription of a screen that holds a web app (Gen2WebViewFragmentContainer): it cleans up
 * when the screen goes and restarts the SSO that signs the page in after the session dropped.
 */
public abstract class AppSubscription extends BaseSubscription {

    public AppSubscription(SubscriptionKey key) {
        super(key);
    }

    public abstract void cleanup();

    public abstract boolean isSsoInProgress();

    public abstract void restartSso();
}
