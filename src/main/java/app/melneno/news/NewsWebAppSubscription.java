/*
 * Bridges a news web app to the native toolbar. Web callbacks arrive through processAction. A
 * "native_header" payload is parsed on the UI thread by one of two WebAppCallback listeners,
 * chosen by whether native navigation is active, and those listeners update pendingUrl, lastUrl
 * and selectedKeys. pendingUrl decides how a back press is handled; it is cleared on a successful
 * save, a token refresh, a back cancel or reset, and on unsubscribe outside native navigation.
 * selectedKeys records which header items were added so they can all be removed together. A nested
 * init logic sets up the searchable news page's locale string and base url.
 */
package app.melneno.news;

import android.util.Pair;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.BaseFragment2;
import atws.activity.melneno.BackPressMessage;
import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.news2.BaseNewsFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.login.LocaleProvider;
import atws.shared.ui.TwsToolbar;
import atws.shared.web.WebAppParams;

import webapp.WebAppCallback;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import l8.StringUtils;

import control.ControlState;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

import melneno.RestWebAppType;
import melneno.WebDrivenHandler;

/**
 * Web app subscription for the news pages.
 * Tracks the pending back url, the last loaded url and the selected header items.
 */
public abstract class NewsWebAppSubscription extends RestWebAppSubscription  {

	/**
	 * Back target set by onSelect or onBackTarget; while it is non-empty, a back press is sent to
	 * the page instead of using the default handling.
	 */
	public String pendingUrl;
	/**
	 * Last url reported by onUrlChanged; it is compared only to skip title updates when the same
	 * url is reported again.
	 */
	public String lastUrl;
	/**
	 * A copy-on-write set can be iterated while other code adds to it. It holds the urls passed to
	 * the native onSelect, and a url selected twice is stored once.
	 */
	public Set<String> selectedKeys = new CopyOnWriteArraySet<>();

	public NewsWebAppSubscription(BaseSubscription.SubscriptionKey subKey, WebAppParams webAppParams) {
		super(subKey, webAppParams);
	}

	@Override
	public WebDrivenHandler webDrivenHandler() {
		return new WebDrivenSubscription.DefaultHandler();
	}

	@Override
	public WebAppParams getWebAppConfig() {
		// A missing config fails here with a NullPointerException rather than later in a caller.
		return Objects.requireNonNull(super.getWebAppConfig());
	}

	public boolean hasPendingUrl() {
		return StringUtils.isNotEmpty(pendingUrl);
	}

	@Override
	public void unsubscribe() {
		// Under native navigation the back target and header selection survive unsubscribe;
		// otherwise both are dropped before the base teardown runs.
		if (!ControlState.isNativeNavigation()) {
			clearPendingUrl();
			clearSelection();
		}
		super.unsubscribe();
	}

	@Override
	public void loadWebApp(WebAppView wv, String url) {
		// When a back target is pending and the fragment is being restored from saved state, the
		// url is not loaded again and only the reload flag is reset, so the recovered page keeps
		// its navigation state.
		if (hasPendingUrl() && wv instanceof BaseFragment && ((BaseFragment) wv).savedInstanceState() != null) {
			setReloadNeeded(false); // recovering
		} else {
			super.loadWebApp(wv, url);
		}
	}

	@Override
	public String handleRefreshToken(JSONObject onRefreshTokenOutDat) throws JSONException {
		// A token refresh drops any pending back target before the base class handles it.
		clearPendingUrl();
		return super.handleRefreshToken(onRefreshTokenOutDat);
	}

	@Override
	public String processAction(JSONObject dataJson, String api) throws JSONException {
		// Actions claimed by the url logic are consumed here and produce a null result.
		if (isHandledByUrlLogic(api)) {
			return null;
		}
		if (StringUtils.areEqual("native_header", api)) {
			// Header parsing changes toolbar state, so it is posted to the UI thread and the
			// action returns null at once.
			runOnUi(() -> dispatchNativeHeader(dataJson));
			return null;
		} else if (StringUtils.areEqual("save", api)) {
			// The back target is cleared only when data.success is true; a missing data object, or
			// a false or missing success flag, leaves it set.
			JSONObject dataObj = dataJson.optJSONObject("data");
			if (dataObj != null) {
				boolean result = Logger2.booleanOrDefault(dataObj.optBoolean("success"), false);
				if (result)
					clearPendingUrl();
			}
			return null;
		} else {
			return super.processAction(dataJson, api);
		}
	}

	// Native navigation uses the full callback set, otherwise only the back url callbacks are handled.
	public final void dispatchNativeHeader(JSONObject json)  {
		if (ControlState.isNativeNavigation()) {
			nativeListener.parseHeader(json);
		} else {
			webAppListener.parseHeader(json);
		}
	}

	@Override
	public String handleCommand(String key) {
		// The feedback command is consumed even when the current fragment is not a news fragment,
		// so the base handler never receives it.
		if (StringUtils.areEqual(key, "COD_OPEN_FEEDBACK")) {
			BaseFragment2 fragment = getFragment();
			if (fragment instanceof BaseNewsFragment) {
				((BaseNewsFragment) fragment).invokeNativeFeedback();
			}
			return null; // do not process this callback further
		} else {
			return super.handleCommand(key);
		}
	}

	@Override
	public BackPressMessage getBackPressMessage() {
		// With a pending url the back press becomes a url message for the page; for example, after
		// onSelect passes "x", pressing back sends buildUrlMessage("x").
		if (StringUtils.isNotEmpty(pendingUrl)) {
			return new BackPressMessage(buildUrlMessage(pendingUrl).toString());
		} else {
			return super.getBackPressMessage();
		}
	}

	/**
	 * Init logic for the searchable news page: navigation is on, there is no toolbar, history is
	 * kept, and the base url ends with a hash route.
	 */
	public static class SearchableNewsSubscription extends RestWebAppInitLogic {

		public SearchableNewsSubscription(WebAppHost host, WebAppParams configuration) {
			super(host, RestWebAppType.SEARCHABLE_NEWS, configuration);
		}

		@Override
		public String localeString() {
			// Joins the two trading languages: first "en-GB" and second "en" give "en-GB,en",
			// while equal values give a single entry.
			Pair<String, String> tradingLanguages = LocaleProvider.getLanguages();
			String generic = tradingLanguages.second;
			String specific = tradingLanguages.first;

			if (!StringUtils.areEqual(generic, specific)) {
				specific = specific + "," + generic;
			}

			return specific;
		}

		@Override
		public boolean hasNavigation() {
			return true;
		}

		@Override
		public boolean hasToolbar() {
			return false;
		}

		public boolean keepsHistory() {
			return true;
		}

		@Override
		public WebAppParams applyWebAppInitData(WebAppParams wap) {
			WebAppParams r = super.applyWebAppInitData(wap);
			// The page uses hash navigation, so the base url has to end with #/
			String url = r.getBaseUrl();
			if (url != null) {
				// For example, "…/news" becomes "…/news#/", and a url that already ends in "#/" is
				// left as it is.
				r.setBaseUrl(!url.endsWith("#/") ? url + "#/" : url);
			}
			return r;
		}
	}

	public boolean isUnderBaseUrl(String url) {
		// Returns false when there is no url logic; otherwise it is a plain prefix test on the
		// given url.
		return urlLogic != null && url.startsWith(urlLogic.getUrlPrefix());
	}

	@Override
	public void finishWebApp(BaseActivity activity) {
		// only the navigation root page finishes the web app, other news pages use the default handling
		BaseFragment2 fragment = getFragment();
		// If the fragment is not a BaseNewsFragment, the default handling is used as well.
		if (fragment instanceof BaseNewsFragment && ((BaseNewsFragment) fragment).isNavigationRoot()) {
			((BaseNewsFragment) fragment).onFinishWebApp();
		} else {
			super.finishWebApp(activity);
		}
	}

	public void scheduleTitleUpdate() {
		// Defers the title refresh to the UI thread.
		runOnUi(this::updateFragmentTitle);
	}

	public final void updateFragmentTitle() {
		BaseFragment2 fragment = getFragment();
		if (fragment instanceof BaseNewsFragment) {
			BaseNewsFragment newsFragment = (BaseNewsFragment) fragment;
			newsFragment.updateTitle();
		}
	}

	public final void clearPendingUrl() {
		// Removes the current back target from the back handling before nulling it, then resets
		// the nav icon to the plain back arrow and redraws the toolbar.
		removeBackTarget(pendingUrl);
		pendingUrl = null;
		setNavDrawable(TwsToolbar.NavDefaultDrawable.BACK);
		refreshToolbar();
	}

	/**
	 * Callbacks used without native navigation; only reset and select are handled, and both just
	 * manage pendingUrl.
	 */
	public WebAppCallback webAppListener = new WebAppCallback() {
		@Override
		public void onReset() {
			clearPendingUrl();
		}

		@Override
		public void onSelect(String url, String urlId, String type) {
			pendingUrl = url;
			setNavDrawable(TwsToolbar.NavDefaultDrawable.BACK);
			refreshToolbar();
		}
	};

	public WebAppCallback nativeListener = new WebAppCallback() {
		@Override
		public void onBackTarget(String url, String urlId, String iconType) {
			pendingUrl = url;
			// An icon code with no matching type falls back to the back arrow.
			WebDrivenSubscription.LeftIconType lt = WebDrivenSubscription.LeftIconType.getByCodeName(iconType);
			setNavDrawable(lt != null ? lt.navDrawable() : TwsToolbar.NavDefaultDrawable.BACK);
			refreshToolbar();
		}

		@Override
		public void onUrlChanged(String url) {
			// The title is refreshed only when the reported url differs from the previous one.
			if (!StringUtils.areEqual(url, lastUrl)) {
				lastUrl = url;
				scheduleTitleUpdate();
			}
		}

		@Override
		public void onBackCancelled() {
			clearPendingUrl();
		}

		@Override
		public void onBackReset() {
			clearPendingUrl();
		}

		@Override
		public void onSelectionReset() {
			clearSelection();
		}

		@Override
		public void onReset() {
			clearSelection();
		}

		@Override
		public void onSelect(String url, String title, String subscriptKeys) {
			// The url is the key kept for later removal; the title and subscription keys go only
			// into the header item.
			addHeaderItem(title, url, subscriptKeys);
			selectedKeys.add(url);
			refreshToolbar();
		}

		@Override
		public void onClearSelection() {
			// Removes every header item added through onSelect, then empties the set.
			removeHeaderItems(selectedKeys);
			selectedKeys.clear();
			refreshToolbar();
		}
	};

	public final void clearSelection() {
		// Does the same as onClearSelection; it is reached from unsubscribe, onReset and
		// onSelectionReset.
		removeHeaderItems(selectedKeys);
		selectedKeys.clear();
		refreshToolbar();
	}

	public boolean hasSelection() {
		return !selectedKeys.isEmpty();
	}

	public String getLastUrl() {
		return lastUrl;
	}
}
