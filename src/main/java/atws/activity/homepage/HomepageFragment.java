/*
 * Shows the home page as a web-driven screen, with an account chooser above the web content and a
 * configuration mode entered from the page settings menu. While resumed, it listens for feature
 * changes and web app descriptor changes; whenever either leaves the home page disallowed, it
 * switches to the portfolio screen. In configuration mode the title changes, the navigation icon
 * becomes close and the account chooser is hidden. Back and navigation clicks then leave
 * configuration mode instead of the page. The chooser is rebuilt on view creation and theme
 * change, stopped on pause and resumed on resume.
 */
package atws.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.BackPressAction;
import atws.activity.base.BaseActivity;
import atws.activity.base.IAccountChooserProvider;
import atws.activity.base.ToolbarHost;
import atws.activity.crypto.IHomePageNavigationActivity;
import atws.activity.melneno.MenuHost;
import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.WebappConfigureMenuState;
import atws.activity.melneno.restapiwebapp.WebAppProcessor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.component.AccountChoicerHolder;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.util.ActivityResults;
import atws.shared.util.BaseUIUtil;

import app.bridge.LoginClient;

import control.AppController;
import control.ControlState;
import control.FeatureListener;

import app.ui.ActivityUiHelper;

import atws.shared.dialogs.NavigationHolder;

import pages.PageSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import utils.IssueReporter;

import melneno.WebAppType;

import resources.StringResources;

import l8.StringUtils;

public class HomepageFragment<SubsT extends WebDrivenSubscription> extends WebDrivenFragment<SubsT> implements IAccountChooserProvider {

    /**
     * Option key for the web app processor; it is set to true in createWebDrivenWebAppProcessor.
     */
    private static String SUPPORTS_SHORTCUTS_CONFIG_OPTION = "supportsHomeShortcutsConfig";

    @Override
    public SubsT createSubscription(BaseSubscription.SubscriptionKey subscription, Object... params) {
        // getTitle, getTitleView and scrollToSection cast subscription() back to
        // HomepageSubscription, which relies on this factory.
        return (SubsT) new HomepageSubscription(subscription);
    }

    /**
     * Found in setAccountChooser and null until then; showAccountChooserInGUI shows or hides it.
     */
    private ViewGroup m_accountChooserContainer;
    /**
     * Replaced by setupAccountChooser, stopped on pause and resumed on resume.
     */
    private AccountChoicerHolder m_accountChooserAdapter;

    /**
     * Access is re-checked whenever a feature is switched on or off.
     */
    private final FeatureListener m_featureListener = (feature, enabled) -> {
        if (!isHomePageAllowed()) {
            finishAndOpenPortfolio();
        }
    };
    /**
     * Runs the same access check when the web app descriptor cache reports a change.
     */
    private final Runnable m_webAppDescriptorListener = () -> {
        if (!isHomePageAllowed()) {
            finishAndOpenPortfolio();
        }
    };
    /**
     * Always enabled, but it intercepts back only in configuration mode, where onBackPressed
     * leaves that mode.
     */
    private final BackPressAction m_backPressAction = new BackPressAction() {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean interceptsBack() {
            return subscription().configMenu().isInConfigMode();
        }
    };

    /**
     * Does nothing if no activity is safely available. A page-switching host swaps in the
     * portfolio fragment with the intent's extras, where open_in_root is true. Any other activity
     * is finished and replaced by the portfolio activity.
     */
    private void finishAndOpenPortfolio() {
        Activity activity = getActivityIfSafe();
        if (activity != null) {
            Class<?> portfolioActivityClass = NavigationHolder.getWebNavigation().getPortfolioActivityClass();
            // For a page-switching host, the intent only carries the extras.
            Intent intent = new Intent(activity, portfolioActivityClass);
            intent.putExtra("open_in_root", true);

            if (activity instanceof PageSwitcher) {
                ((PageSwitcher) activity).switchPage(NavigationHolder.getWebNavigation().getPortfolioFragmentClass(), intent.getExtras());
            } else {
                activity.finish();
                startActivity(intent);
            }
        }
    }

    public static boolean isHomePageAllowed() {
        return LoginClient.getInstance2().homePageAllowed();
    }

    private void resumeAccChooserAdapter() {
        if (m_accountChooserAdapter != null) {
            m_accountChooserAdapter.resume();
        }
    }

    private void setupAccountChooser(View rootView) {
        // The chooser is rebuilt only when its container should be visible and the web view
        // exists. The old holder is stopped first, so the replaced one is not left running.
        if (accountChoicerContainerVisible() && webView() != null) {
            if (m_accountChooserAdapter != null) {
                m_accountChooserAdapter.stop();
                m_accountChooserAdapter = null;
            }
            setAccountChooser(rootView);
            resumeAccChooserAdapter();
        }
    }

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return m_backPressAction;
    }

    /**
     * The customize action is offered only when configuration is allowed and the page is not
     * already in configuration mode. The privacy item needs successful authentication. A separator
     * follows when issue reporting or feedback is available and at least one earlier item could be
     * present. For example, failed auth with configuration disallowed gives an empty list.
     */
    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> items = new ArrayList<>();
        boolean authFailed = ControlState.isAuthFailed();
        boolean allowHomePageConfig = AppController.getInstance().getAuthStateInstance().allowHomePageConfig();
        boolean showReportHomePageIssue = IssueReporter.isEnabled();
        boolean allowSendFeedback = allowFeedback();

        if (allowHomePageConfig) {
            SubsT subscription = subscription();
            if (!subscription.configMenu().isInConfigMode()) {
                items.add(new PageConfigContext(
                    R.string.CUSTOMIZE_HOME,
                    PageConfigContext.PageConfigType.ACTION,
                    () -> {
                        // Checked again when tapped, because the page may not be loaded yet; the
                        // dialog is dismissed either way.
                        if (webView() != null && pageLoaded()) {
                            subscription.configMenu().enterConfigMode(WebappConfigureMenuState.HOME_GENERAL);
                        }
                        dismissPageConfigurationDialog();
                    },
                    null,
                    "HomepageSettings",
                    R.drawable.ic_settings));
            }
        }
        if (!authFailed) {
            ActivityUiHelper.addPrivacyModeItem((BaseActivity) getActivity(), items);
        }
        if ((showReportHomePageIssue || allowSendFeedback) && (allowHomePageConfig || !authFailed)) {
            items.add(new PageConfigContext(PageConfigContext.PageConfigType.SEPARATOR));
        }
        return items;
    }

    @Override
    public WebAppProcessor createWebDrivenWebAppProcessor() {
        Map<String, Object> options = new HashMap<>();
        options.put(SUPPORTS_SHORTCUTS_CONFIG_OPTION, true);
        return WebAppProcessor.create(this, options, null);
    }

    @Override
    public AccountChoicerView getAccountChoicerView() {
        return m_accountChooserAdapter != null ? m_accountChooserAdapter.choicerView() : null;
    }

    @Override
    public String getTitle() {
        // Debug builds always use the fixed home page title.
        if (AppController.isCompiledDebug()) {
            return StringResources.getString(R.string.HOMEPAGE);
        }

        HomepageSubscription subscription = (HomepageSubscription) subscription();
        // During general configuration the title is the customize text. During shortcut
        // configuration it is the subscription's shortcuts title, or empty. Outside configuration
        // the text is empty, and getTitleView supplies the home_screen_title layout instead.
        if (subscription.configMenu().state() == WebappConfigureMenuState.HOME_GENERAL) {
            return StringResources.getString(R.string.CUSTOMIZE_HOME);
        }
        if (subscription.configMenu().state() == WebappConfigureMenuState.HOME_SHORTCUTS) {
            String title = subscription.shortcutsTitle();
            if (StringUtils.isNotEmpty(title)) {
                return title;
            } else {
                return "";
            }
        }

        return "";
    }

    @Override
    public int getTitleView() {
        HomepageSubscription subscription = (HomepageSubscription) subscription();
        // The custom title layout is used only outside debug builds and outside configuration
        // mode.
        if (AppController.isCompiledDebug() || subscription.configMenu().isInConfigMode()) {
            return super.getTitleView();
        }
        return R.layout.home_screen_title;
    }

    @Override
    public int getWebDrivenLayout() {
        return R.layout.web_driven_layout_with_acc_chooser;
    }

    @Override
    public String loggerName() {
        return "HomepageFragment";
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Both refresh and reload requests only send a refresh action to the web app, and the base
        // handling still runs afterwards.
        if (requestCode == ActivityResults.REFRESH_HOME_REQUEST || requestCode == ActivityResults.RELOAD_HOME_REQUEST) {
            sendToWebApp("{\"action\":\"refresh\"}");
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves configuration mode; the base handling runs only outside that mode.
        if (subscription().configMenu().isInConfigMode()) {
            subscription().configMenu().exitConfigMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigureMenu(MenuHost rootActivity) {
        // Title, navigation icon and chooser visibility all follow configuration mode. For
        // example, in HOME_GENERAL the title is the customize text, the navigation shows close and
        // the chooser is hidden.
        boolean homeSubpage = subscription().configMenu().isInConfigMode();
        ToolbarHost toolbarAccessor = twsToolbarAccessor();
        if (toolbarAccessor != null) {
            toolbarAccessor.setTitle(getTitle(), getTitleView());
            toolbarAccessor.setNavigationType(homeSubpage ? TwsToolbar.NavDefaultDrawable.CLOSE : TwsToolbar.defaultNavigationType());
            toolbarAccessor.refreshToolbar();
        }

        showAccountChooserInGUI(!homeSubpage);
        super.onConfigureMenu(rootActivity);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // The retained instance keeps this fragment object across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateViewGuarded(inflater, container, savedInstanceState);
        setupAccountChooser(rootView);
        PersistentSettings3 settings = UserPersistentStorage.getInstance();
        // The user storage may not exist yet, and the opened flag is then not recorded.
        if (settings != null) {
            settings.setHomePageOpened(true);
        }
        return rootView;
    }

    @Override
    public Boolean onNavMenuClick(View menuButton) {
        // As with back, the navigation button first leaves configuration mode.
        if (subscription().configMenu().isInConfigMode()) {
            subscription().configMenu().exitConfigMode();
            return true;
        }
        return super.onNavMenuClick(menuButton);
    }

    public void onNewIntent() {
        subscription().handleNewIntent();
    }

    @Override
    public void onPauseGuarded() {
        // Listeners are removed before the base pause and added after the base resume, so the
        // access checks run only while the fragment is resumed.
        AppController.getInstance().getAuthStateInstance().removeFeatureListener(m_featureListener);
        melneno.RestWebAppCache.removeListener(m_webAppDescriptorListener);
        super.onPauseGuarded();

        if (m_accountChooserAdapter != null) {
            m_accountChooserAdapter.stop();
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        resumeAccChooserAdapter();
        AppController.getInstance().getAuthStateInstance().addFeatureListener(m_featureListener);
        melneno.RestWebAppCache.addListener(m_webAppDescriptorListener);
        // Recurring investment data is refreshed on every resume.
        RecurringInvestmentManager.getInstance().refresh(requireContext());
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // Rebuilding recreates the chooser views after the theme has changed.
        setupAccountChooser(rootView());
    }

    @Override
    public boolean privacyModeSupport() {
        return true;
    }

    public void scrollToSection(IHomePageNavigationActivity.HomepageSection section) {
        HomepageSubscription subscription = (HomepageSubscription) subscription();
        logger().log("HomepageFragment.scrollToSection: " + section);
        subscription.scrollToSection(section);
    }

    public void setAccountChooser(View rootView) {
        // The layout must contain account_selector_container. Views left in it from an earlier
        // chooser are removed before a new holder is attached.
        m_accountChooserContainer = (ViewGroup) rootView.findViewById(R.id.account_selector_container);
        m_accountChooserContainer.removeAllViews();
        m_accountChooserAdapter = AccountChoicerHolder.create(getContext());
        m_accountChooserAdapter.attach(m_accountChooserContainer);
    }

    @Override
    public void showAccountChooserInGUI(boolean show) {
        Activity activityObj = activity();
        if (activityObj != null) {
            // Visibility is set on the UI thread. The container is shown only when show is true
            // and accountChoicerContainerVisible() also returns true.
            activityObj.runOnUiThread(() -> BaseUIUtil.setVisible(m_accountChooserContainer, show && accountChoicerContainerVisible()));
        } else {
            logger().err("HomepageFragment.showAccountChooserInGUI can't hide/show account chooser. Activity destroyed");
        }

    }

    @Override
    public boolean subscribeOnActivityResume() {
        return false;
    }

    @Override
    public boolean webAppHasConfigPage() {
        return true;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.IServer_AccountSupport_SSO_JSI;
    }
}
