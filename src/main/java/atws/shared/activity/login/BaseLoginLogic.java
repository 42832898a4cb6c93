/*
 * Holds shared login-screen behaviour. The constructor wires the username, password and login
 * button views from a LoginScreen and decides whether the reset-password link and the paper/live
 * chooser may appear. A button click goes to the subclass's onLoginClick, and
 * validateUserCredentials wraps the caller's LoginCallback and runs submitCredentials, which
 * checks the fields and hands the callback to BaseClient.processTokensAsync. Static helpers keep
 * per-user second-auth tokens in one settings string, and autoLogin picks a start-up login path
 * from the launching intent's extras. The loginModeChooser flag is shared state:
 * setLoginModeChooser writes it through to the client's login mode settings and refreshes the
 * button, and several queries combine it with showChooser.
 */
package atws.shared.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import alerts.ConnectionDialogs;

import atws.shared.app.AppInstance;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.BaseClient;
import com.connection.connect.ConnectionType;
import atws.shared.persistent.ClientMode;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.ui.component.HelpNavigator;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.ui.tooltip.TooltipManager;
import atws.shared.ui.tooltip.TooltipType;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;
import atws.shared.util.LinksUtils;

import branding.BrandingText;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.TokenSerializer;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.fix.FixUtils;

import keys.KeyBytes;
import l8.StringUtils;

import control.AppController;
import control.ControlState;

import atws.shared.dialogs.NavigationHolder;

import dialogs.BaseAlertDialog;

import intents.IntentUtils;

import resources.StringResources;

import login.LoginRequest;
import login.LoginSession;

import masking.MaskUtils;

import res.ColorIds;
import res.ResourceIds2;
import res.StringIds;

import auth.session.DhAuthCode;
import auth.session.LoginCallback;
import auth.session.StAccessController;

import tokens.SessionToken;

import utils.Logger2;
import utils.TextUtils2;
import utils.TokenCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Common logic of login screens.
 */
public abstract class BaseLoginLogic {

    public final LoginScreen loginScreen;
    public final View rootView;
    public EditText usernameField;
    public EditText passwordField;
    public final Button loginButton;

    public final int primaryLabelRes;
    public final int tintColorRes;

    public final View resetPasswordView;

    /**
     * Chosen login mode, true for paper. It is read by isChooserShown, isPaperTradingEnabled,
     * isAlternateLoginShown and isPaperLoginAllowed.
     */
    public boolean loginModeChooser;
    /**
     * Whether this screen may offer the chooser at all; the constructor fills it from
     * shouldShowChooser.
     */
    public boolean showChooser;
    public final boolean autoApprovalRelogin;

    /**
     * The screen's layout must already hold the login root, username, password, login button and
     * reset password views. They are looked up here, and the button and the reset view are used at
     * once.
     */
    public BaseLoginLogic(LoginScreen loginScreen, int primaryLabelRes, int tintColorRes) {
        this.loginScreen = loginScreen;
        rootView = loginScreen.findViewById(ResourceIds2.login_root);
        usernameField = (EditText) loginScreen.findViewById(ResourceIds2.username);
        passwordField = (EditText) loginScreen.findViewById(ResourceIds2.password);
        loginButton = (Button) loginScreen.findViewById(ResourceIds2.login_button);

        this.primaryLabelRes = primaryLabelRes;
        this.tintColorRes = tintColorRes;

        // Every click is routed to the subclass's onLoginClick.
        loginButton.setOnClickListener(this::onLoginClick);

        boolean isFullAccessLogin = loginScreen.isFullAccessLogin();
        boolean isT2 = ControlState.isImpact();

        resetPasswordView = loginScreen.findViewById(ResourceIds2.reset_password);
        // Full access logins never offer a password reset. On Impact the view is GONE so it takes
        // no space; elsewhere it is INVISIBLE so the layout keeps its gap.
        if (isFullAccessLogin) {
            resetPasswordView.setVisibility(isT2 ? View.GONE : View.INVISIBLE);
        } else {
            // Without a stored reset URL the link is hidden in the same way and a warning is
            // logged. With a URL, tapping the link opens it.
            String resetPwdURL = SharedPersistentStorage.getInstance().getMiscUrlSecondary();
            if (StringUtils.isNotEmpty(resetPwdURL)) {
                resetPasswordView.setVisibility(View.VISIBLE);
                resetPasswordView.setOnClickListener(v -> openResetPassword(resetPwdURL, v));
            } else {
                resetPasswordView.setVisibility(isT2 ? View.GONE : View.INVISIBLE);
                Logger2.warning("Reset password url is not available at Login screen.");
            }
        }

        showChooser = shouldShowChooser(isFullAccessLogin);

        Activity activity = loginScreen.getFragmentActivity();
        // True only when the hosting activity exists, has an intent, and that intent carries the
        // auto-approval relogin extra set to true.
        autoApprovalRelogin = activity != null
                && activity.getIntent() != null
                && activity.getIntent().getBooleanExtra("atws.app.auto.approval.relogin", false);
    }

    /**
     * Read auth tokens from settings.
     * Does not return null elements. Filters out null.
     */
    public static Map readUserTokensFromConfig() {
        Map ret = new HashMap();
        String settingValue = PersistentSettings2.PersistentSettingsRegistry.getUserTokens();
        if (StringUtils.isEmpty(settingValue)) return ret;

        String throwableDiscarded = "LoginActLogic.readUserTokensFromConfig";

        // The setting holds entries split by one FixUtils separator, and each entry is a user part
        // and a token part split by another. Two stored users give two entries, and an entry
        // missing either part is logged and skipped.
        String[] parts = settingValue.split(FixUtils.m);
        for (String nextString : parts) {
            String b64User = null;
            String b64Token = null;

            String[] inner = nextString.split(FixUtils.e);
            if (inner.length > 0) b64User = inner[0];
            if (inner.length > 1) b64Token = inner[1];
            if (!StringUtils.isNotEmpty(b64User) || !StringUtils.isNotEmpty(b64Token)) {
                Logger2.warning(String.format("LoginActLogic.readUserTokensFromConfig : failed to read from '%s'", nextString));
                continue;
            }

            SessionToken token = null;
            try {
                LoginSession r3Session = LoginSession.getInstance();
                // A token that fails to parse skips only its own entry, and the remaining entries
                // still load.
                token = SessionToken.parse(b64Token, r3Session);
            } catch (Exception e) {
                Logger2.error(throwableDiscarded, e);
                continue;
            }

            // Entries whose token equals SessionToken.EMPTY are dropped rather than returned.
            if (StringUtils.areEqual(SessionToken.EMPTY, token)) {
                Logger2.warning(String.format("LoginActLogic.readUserTokensFromConfig: ignoring empty token '%s(%s)'", token, nextString));
                continue;
            }

            String value = null;
            try {
                // The stored user part is TokenCodec-decoded and then passed through
                // TextUtils2.scramble. A failure or an empty name leaves the entry out, and a name
                // that repeats keeps the later token because put overwrites.
                value = new String(TextUtils2.scramble(TokenCodec.decode(b64User).getBytes("UTF-8")));
            } catch (Exception e) {
                Logger2.error(throwableDiscarded, e);
            }

            if (StringUtils.isNotEmpty(value)) {
                ret.put(value, token);
            }
        }

        return ret;
    }

    public static void saveUserTokensToConfig(Map tokens) {
        // Builds the exact layout readUserTokensFromConfig parses. Each entry is the scrambled,
        // encoded name, then the inner separator, then the serialized token, then the outer
        // separator. An empty map stores an empty string, which reads back as no tokens.
        StringBuilder buff = new StringBuilder();

        if (!StringUtils.isEmpty(tokens)) {
            Iterator it = tokens.keySet().iterator();
            while (it.hasNext()) {
                String userName = (String) it.next();
                try {
                    byte[] bytes = TextUtils2.scramble(userName.getBytes());
                    buff.append(new String(TokenCodec.encode(bytes), "UTF-8"));
                    buff.append(FixUtils.e);
                } catch (Exception e) {
                    // If encoding the name fails, the entry still gets its token and outer
                    // separator but no name part, so reading it later skips that entry.
                    Logger2.logException(e);
                }
                SessionToken token = (SessionToken) tokens.get(userName);
                // A null token writes the name with an empty token part, which the reader also
                // skips.
                if (token != null) buff.append(token.serialize());
                buff.append(FixUtils.m);
            }
        }

        PersistentSettings2.PersistentSettingsRegistry.setUserTokens(buff.toString());
    }

    public static void autoLoginAsync(Bundle savedInstanceState, boolean handleAutoLogin, Intent parentIntent, Consumer consumer) {
        // With an AppInstance, the autoLogin call is posted through it and the consumer receives
        // the result from that posted task. Without one, autoLogin runs immediately on the calling
        // thread and the consumer is called before this method returns.
        AppInstance appInstance = AppInstance.instance();
        if (appInstance != null) {
            appInstance.post(() -> notifyAutoLogin(consumer, savedInstanceState, handleAutoLogin, parentIntent));
        } else {
            // Fallback scenario.
            consumer.accept(autoLogin(savedInstanceState, handleAutoLogin, parentIntent));
        }
    }

    /**
     * Automatically logs in on start: after free trial registration, by restoring stored tokens,
     * with a Zenith auth code or in demo mode.
     */
    public static boolean autoLogin(Bundle savedInstanceState, boolean handleAutoLogin, Intent parentIntent) {
        // Auto login is not attempted when it is not requested, when the screen is restored from
        // saved state, or when start-up parameters are present; each of these returns false.
        if (!handleAutoLogin || (savedInstanceState != null) || AppStartupParamsMgr.hasStartupParams()) {
            return false;
        }
        StAccessController connectionDataHandler = BaseClient.getInstance().getConnectionDataHandler();

        Bundle args = parentIntent != null ? parentIntent.getExtras() : null;

        // A missing paid flag reads as false, so without it only the Zenith and demo branches
        // remain.
        boolean paidAutoLogin = args != null && StringUtils.areEqual(args.getBoolean("atws.paid.auto.login"), Boolean.TRUE);
        String username = args != null ? args.getString("atws.paid.auto.login.credentials") : null;
        String token = args != null ? args.getString("atws.paid.auto.login.token") : null;
        Long longFlag = args != null ? args.getLong("atws.paid.auto.login.token.type.flag") : null;
        XYZSessionTokenType authTokenType = longFlag != null ? XYZSessionTokenType.byXyzMaskId(longFlag) : null;

        // Branches are tried in order: explicit free-trial credentials, then the last user's
        // stored tokens, then a Zenith auth code, and last the demo login. The first branch needs
        // the paid flag, a non-empty user and token, and a known token type.
        if (paidAutoLogin && StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(token) && authTokenType != null) {
            // The token string is passed as the password, so buildLoginRequest turns it into a
            // 16-byte key inside the request's token list.
            LoginRequest rwLR = createLoginRequest(username, token, authTokenType, PersistentSettings2.PersistentSettingsRegistry.isGuestBrokerage());
            Logger2.log(String.format("Auto-login after free trial registration -> RW access for %s", MaskUtils.mask(TextUtils2.unwrap(username))), true);
            NavigationHolder.handleLogin(rwLR);
        } else if (paidAutoLogin && connectionDataHandler.hasStoredToken()) {
            String userName = PersistentSettings2.registry.lastUser();
            LoadedTokenDataList tokensList = new LoadedTokenDataList(BaseClient.getInstance().readTokensFromPersistence());
            LoginRequest rwLR = new LoginRequest(userName, "", tokensList, PersistentSettings2.PersistentSettingsRegistry.isGuestBrokerage());
            Logger2.log(String.format("Restoring RW access for %s", MaskUtils.mask(userName)), true);
            NavigationHolder.handleLogin(rwLR);
        } else if (!IntentUtils.isDemoIntent(parentIntent) && (System.currentTimeMillis() - lastAutoLoginTime >= 200)) {
            if (!StringUtils.areEqual(authTokenType, XYZSessionTokenType.ZENITH_KEY)) {
                return false;
            }
            DhAuthCode authCode = args.containsKey("atws.paid.auto.login.dh.auth_code") ? (DhAuthCode) args.getSerializable("atws.paid.auto.login.dh.auth_code") : null;
            if (authCode == null || !authCode.isValid()) {
                return false;
            }
            BaseClient.getInstance().startZenithAuth(authCode);
            Logger2.log("BaseLoginActLogic-> Zenith REST auth started", true);
        } else {
            Logger2.log("DEMO auto login " + MaskUtils.mask(PersistentSettings2.registry.lastUser()), true);
            BaseClient.getInstance().login(LoginRequest.DEMO, ConnectionType.DEMO);
            // Resetting to 0 lets the next non-demo call pass the 200 ms test again.
            lastAutoLoginTime = 0L;
        }

        return true;
    }

    public static void removeUserToken(String user) {
        // Reads, edits and rewrites the whole token setting. A user that is not stored leaves the
        // setting untouched.
        if (StringUtils.isEmpty(user)) {
            return;
        }

        Map tokensToUpdate = readUserTokensFromConfig();
        if (!StringUtils.isEmpty(tokensToUpdate) && tokensToUpdate.containsKey(user)) {
            tokensToUpdate.remove(user);
            saveUserTokensToConfig(tokensToUpdate);
        }
    }

    // Time of the last login attempt; a recent one leads to the demo auto login.
    public static long lastAutoLoginTime = 0L;

    public static LoginRequest createLoginRequest(String signedUserName, String pwd, XYZSessionTokenType tokenType, boolean isGuestBrokerage) {
        return buildLoginRequest(signedUserName, pwd, tokenType, isGuestBrokerage, null);
    }

    public static LoginRequest buildLoginRequest(String signedUserName, String pwd, XYZSessionTokenType tokenType, boolean isGuestBrokerage, String authCode) {
        // Both inputs are unwrapped first. The password becomes a 16-byte KeyBytes whose bytes
        // form the token data and whose serialized form is stored alongside. The request itself
        // carries an empty password, so the secret travels only inside the token list.
        String userName = TextUtils2.unwrap(signedUserName);
        String password = TextUtils2.unwrap(pwd);
        KeyBytes kb = new KeyBytes(password, 16);

        AuthTokenData user = new AuthTokenData(
                userName, new TokenByteData(kb.toBytes(), TokenByteData.ENCRYPTION.PC_READY),
                tokenType, 0L, 16L,
                TokenSerializer.serialize(kb), authCode);

        LoadedTokenDataList r3User = new LoadedTokenDataList(user);
        return new LoginRequest(userName, "", r3User, isGuestBrokerage);
    }

    public static void setLastAutoLoginTime(long currentTimeMillis) {
        lastAutoLoginTime = currentTimeMillis;
    }

    public static void notifyAutoLogin(Consumer consumer, Bundle savedInstanceState, boolean handleAutoLogin, Intent parentIntent) {
        consumer.accept(autoLogin(savedInstanceState, handleAutoLogin, parentIntent));
    }

    public static void openResetPassword(String resetPwdURL, View view) {
        BaseClient.getInstance().connectUser(resetPwdURL, false);
    }

    public static void logNetworkInfo(Context context) {
        // Logs the current network details, or says none is available when getNetworkInfo returns
        // null.
        NetworkInfo networkInfo = StringUtils.getNetworkInfo(context);
        String prefix = networkInfo != null ? ("=" + networkInfo.toString()) : " is NOT available";
        Logger2.log(String.format("NetworkInfo %s", prefix), true);
    }

    public boolean getLoginModeChooser() {
        return loginModeChooser;
    }

    public void setLoginModeChooser(boolean pLoginModeChooser) {
        // Writes through to the client's login mode settings, so a later updateLoginModeChooser
        // reads the same value back. The button is then redrawn for the new mode.
        loginModeChooser = pLoginModeChooser;

        BaseClient.getInstance().getClient().getLoginModeSettings().setEnabled(pLoginModeChooser);
        refreshLoginButton();
    }

    public void updateLoginModeChooser() {
        // A start-up mode that disables the chooser forces false; otherwise the stored setting
        // decides. With no start-up mode and a stored true, the result is true.
        boolean mobileDemo = true;
        AppStartupParamsMgr.StartupMode pMode = AppStartupParamsMgr.startupMode();
        if (pMode != null && !pMode.loginModeChooserEnabled()) {
            mobileDemo = false;
        }

        // Could be disabled at @loginModeChooserEnabled.
        loginModeChooser = mobileDemo && BaseClient.getInstance().getClient().getLoginModeSettings().isEnabled();
    }

    /**
     * When showChooser is false, both this and isAlternateLoginShown are false. When it is true,
     * exactly one of them holds, depending on loginModeChooser.
     */
    public boolean isChooserShown() {
        return showChooser && getLoginModeChooser();
    }

    public boolean isPaperTradingEnabled() {
        // Adds the PAPER_TRADING_ENABLED tracker predicate, tested with null, to the chooser-shown
        // condition.
        return showChooser && getLoginModeChooser() && EventTracker.PAPER_TRADING_ENABLED.test(null);
    }

    /**
     * Determines visibility of the initial login screen with alternate authorization methods.
     */
    public boolean isAlternateLoginShown() {
        return showChooser && !getLoginModeChooser();
    }

    public void showLoginTooltip(Tooltip lt) {
        // The tooltip is anchored to the view with the tooltip_anchor id.
        loginScreen.showTooltip(lt, loginScreen.findViewById(ResourceIds2.tooltip_anchor));
    }

    // Shows warning popup if any third-party soft keyboard is selected as default for the device.
    public void checkDefaultInputMethod() {
        FragmentActivity activity = loginScreen.getFragmentActivity();
        InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethods = mgr.getEnabledInputMethodList();

        String defaultInputMethod = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Looks for the enabled input method whose id matches the secure default setting. The loop
        // stops at the first match, and if there is no match nothing is shown.
        for (InputMethodInfo li : enabledInputMethods) {
            if (li.getId().equals(defaultInputMethod)) {
                // Don't show alert if system soft keyboard is default one.
                if ((li.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    SoftKbAlertDialog.showIfNeeded(activity, defaultInputMethod);
                }
                break;
            }
        }
    }

    /**
     * Returns false in the base class; subclasses can override it.
     */
    public boolean isCustomLoginSupported() {
        return false;
    }

    public abstract void onLoginClick(View v);

    /**
     * Empty hooks that subclasses can override to react to session readiness and login stop.
     */
    public void onSessionReady() {
    }

    public void onLoginStopped() {
    }

    /**
     * paperLogin picks the label: primaryLabelRes for paper and the log-in string otherwise.
     * Tinting happens only when tintColorRes is non-zero; paper then uses tintColorRes, and live
     * uses the Impact or the standard login-button colour. With tintColorRes 0, the label changes
     * but the background tint is left as it was.
     */
    public void updateLoginButton(Button btn, boolean paperLogin) {
        boolean isT2 = ControlState.isImpact();

        int renderLabel;
        ColorStateList colorStateList = null;
        if (paperLogin) {
            renderLabel = primaryLabelRes;
            if (tintColorRes != 0) {
                colorStateList = ResourcesCompat.getColorStateList(btn.getResources(), tintColorRes, btn.getContext().getTheme());
            }
        } else {
            renderLabel = StringIds.log_in;
            if (this.tintColorRes != 0) {
                int colorId = isT2 ? ColorIds.impact_login_button : ColorIds.login_button;
                colorStateList = BaseUIUtil.getColorStateList(btn.getContext(), colorId);
            }
        }
        btn.setText(renderLabel);
        if (this.tintColorRes != 0) {
            ViewCompat.setBackgroundTintList(btn, colorStateList);
        }
    }

    public void refreshLoginButton() {
        // Paper styling of the root view and of the button both follow isPaperLoginAllowed, so
        // they always agree.
        boolean paperLoginAllowed = isPaperLoginAllowed();
        BaseUIUtil.setPaperMode(rootView, paperLoginAllowed);
        updateLoginButton(loginButton, paperLoginAllowed);
    }

    public void openAutoHelp(Context ctx) {
        HelpNavigator.open(ctx, "authapp://auto_help.html");
    }

    public void trackPaperTradingEvent() {
        // The event name depends on Impact mode, and the label is the localized paper-trading
        // string.
        EventTracker.track(ControlState.isImpact() ? "impact_paper_trading" : "mobile_paper_trading", StringResources.getString(StringIds.paper_trading));
    }

    /**
     * Authenticates normally; a request without user name takes it from its first auth token.
     */
    public void validateUserCredentials(final LoginCallback callback) {
        submitCredentials(new LoginCallback(callback) {

            @Override
            public void onLoginRequest(LoginRequest r3Login) {
                // Invalid requests are dropped without calling the outer callback at all.
                if (LoginRequest.isInvalid(r3Login)) {
                    return;
                }
                if (StringUtils.isEmpty(r3Login.getUserName())) {
                    // With no tokens, or no first token, the outer callback is cancelled instead
                    // of receiving a request.
                    AuthTokenData authTokenData = r3Login.getTokens() == null ? null : r3Login.getTokens().getFirst();
                    if (authTokenData == null) {
                        callback.onCancelled();
                        return;
                    }
                    // The rebuilt request keeps the password, the tokens and the guest flag, and
                    // only the user name changes.
                    r3Login = new LoginRequest(authTokenData.getUserName(), r3Login.getPassword(), r3Login.getTokens(), r3Login.isGuestBrokerage());
                }

                // The stored tokens are read here just so their count can be logged in debug
                // configurations; the request passed on does not change.
                Map tokenSet = readUserTokensFromConfig();
                if (!StringUtils.isEmpty(tokenSet) && AuthConfig.isDebug()) {
                    Logger2.debug(String.format("LoginActLogic.validateUserCredentials: has read last 2-nd Auth tokens for %d users", tokenSet.size()));
                }
                callback.onLoginRequest(r3Login);
            }

        }, false);
    }

    public void submitCredentials(LoginCallback callback, boolean isRelogin) {
        // When the callback already holds tokens, the fields are ignored: the user name becomes
        // null and the password empty.
        boolean tokenSet = !StringUtils.isEmpty(callback.getTokens());
        String username = tokenSet ? null : usernameField.getText().toString().trim();
        String password = tokenSet ? "" : passwordField.getText().toString().trim();

        boolean usernameEmpty = StringUtils.isEmpty(username);
        boolean passwordEmpty = StringUtils.isEmpty(password);
        // Without tokens, both trimmed fields must be non-empty. The first empty field gets focus
        // and a toast, and the callback is cancelled. For example, user "abc" with a blank
        // password focuses the password field.
        if (!tokenSet && (usernameEmpty || passwordEmpty)) {
            Logger2.warning("Credentials are empty!");
            if (usernameEmpty) {
                usernameField.requestFocus();
                Toast.makeText(loginScreen.getActivity(), StringIds.enter_username, Toast.LENGTH_SHORT).show();
            } else if (passwordEmpty) {
                passwordField.requestFocus();
                Toast.makeText(loginScreen.getActivity(), StringIds.enter_password, Toast.LENGTH_SHORT).show();
            }
            callback.onCancelled();
            return;
        }

        // On success the keyboard is hidden, the credentials and paper flag are copied onto the
        // callback, and BaseClient processes it asynchronously.
        BaseUIUtil.hideKeyboard(loginScreen.getActivity(), passwordField.getWindowToken());
        callback.setUserName(username);
        callback.setPassword(password);
        callback.setPaperMode(getLoginModeChooser());

        BaseClient.getInstance().processTokensAsync(callback);
    }

    public boolean getAutoApprovalRelogin() {
        return autoApprovalRelogin;
    }

    /**
     * Creates the paper/live login tooltip that runs the given action on confirmation.
     */
    public Tooltip showPaperLiveTooltip(Runnable onConfirm) {
        Tooltip tooltip = TooltipManager.getInstance().create(loginScreen.getActivity(),
                TooltipType.LOGIN_PAPER_LIVE, Gravity.TOP | Gravity.END);
        // TooltipManager may return null; then null is returned and no action is attached.
        if (tooltip != null) {
            tooltip.setOnConfirm(onConfirm);
        }
        return tooltip;
    }

    public boolean isLoginModeChooserAllowed() {
        // Recomputed from the screen's current full-access state, while showChooser keeps the
        // value the constructor computed.
        return shouldShowChooser(loginScreen.isFullAccessLogin());
    }

    public boolean shouldShowChooser(boolean isFullAccessLogin) {
        // Full access logins never show the chooser. Otherwise, a start-up mode that customizes
        // the login screen decides through loginModeChooserEnabled, and without one the chooser is
        // shown.
        if (!isFullAccessLogin) {
            AppStartupParamsMgr.StartupMode pMode = AppStartupParamsMgr.startupMode();
            if (pMode != null && pMode.customizeLoginScreen()) {
                return pMode.loginModeChooserEnabled();
            }
            return true;
        }

        return false;
    }

    public boolean isPaperLoginAllowed() {
        // && binds tighter than ||, so this is true when loginModeChooser is set, or when the
        // paper toggle is enabled and the allocation holder has a paper account.
        return BaseClient.getInstance().isPaperToggleEnabled() && AppController.getInstance().getAllocationHolder().hasPaperAccount() || loginModeChooser;
    }

    public boolean isInvalidEmail(CharSequence pEmail) {
        // Only checks for an '@': "a@" counts as valid and "abc" as invalid.
        return StringUtils.isEmpty(pEmail) || !pEmail.toString().contains("@");
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle pSavedState) {
        savedState = pSavedState;
    }

    public Bundle savedState;

    public Dialog createDialog(int id, Bundle args) {
        // Maps a dialog id to a new dialog, and an unknown id yields null. The connection dialog
        // receives its id and a runnable that opens the support page.
        if (id == USERNAME_PASSWORD_MISSING_DIALOG) {
            return BaseUIUtil.createInfoDialog(loginScreen.getActivity(), StringIds.username_password_missing, null);
        } else if (id == KEYWORDS_MISSING_DIALOG) {
            String msg = BrandingText.get(BrandingText.SIGN_IN_MESSAGE);
            msg = BrandingText.replacePlaceholder(msg, "${mobileTws}");
            return BaseUIUtil.createMessageDialog(loginScreen.getActivity(), msg, null);
        } else if (id == 100) {
            return ConnectionDialogs.create(loginScreen.getActivity(), new Runnable() {
                @Override
                public void run() {
                    LinksUtils.openSupportPage();
                }
            }, id);
        } else if (id == SoftKbAlertDialog.ID) {
            // args must come from SoftKbAlertDialog.createArguments, since create reads the input
            // method id from that bundle.
            return SoftKbAlertDialog.create(loginScreen.getFragmentActivity(), args);
        }
        return null;
    }

    /**
     * Class implements dialog to warn user about a third party soft keyboard.
     */
    public static class SoftKbAlertDialog extends BaseAlertDialog {
        private static final String ARG_INPUT_METHOD_ID = "TPartySoftKbAlertDialog.inputMethodId";
        final static int ID = 199;
        /**
         * Static, so all instances share it. onStart sets it, and showIfNeeded skips the warning
         * while it is true, which avoids stacking a second one.
         */
        public static boolean dialogVisible;

        public final String inputMethodId;

        public SoftKbAlertDialog(Activity activity, String inputMethodId) {
            super(activity, ID);
            this.inputMethodId = inputMethodId;
        }

        public static SoftKbAlertDialog create(Activity activity, Bundle args) {
            // args must not be null because the id is read from it. OK has no action, and Settings
            // opens the input method settings.
            String inputMethodId = args.getString(ARG_INPUT_METHOD_ID);
            SoftKbAlertDialog dlg = new SoftKbAlertDialog(activity, inputMethodId);
            dlg.setTitle(StringIds.soft_keyboard_title);
            dlg.setMessageRes(StringIds.soft_keyboard_message);
            dlg.setPositiveButton(StringResources.getString(StringIds.ok), null);
            dlg.setNegativeButton(StringResources.getString(StringIds.settings), () -> dlg.openInputMethodSettings());
            return dlg;
        }

        public static Bundle createArguments(String inputMethodId) {
            Bundle args = new Bundle();
            args.putString(ARG_INPUT_METHOD_ID, inputMethodId);
            return args;
        }

        public static void showIfNeeded(Activity activity, String inputMethodId) {
            if (!dialogVisible) activity.showDialog(ID, createArguments(inputMethodId));
        }

        public final void openInputMethodSettings() {
            Activity ownerActivity = getOwnerActivity();
            if (ownerActivity != null) { // Let's be on the safe side
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // just in case if 3rd party application blocks android.settings.INPUT_METHOD_SETTINGS
                // check if there's an activity to handle implicit intent
                if (intent.resolveActivity(ownerActivity.getPackageManager()) != null) {
                    ownerActivity.startActivity(intent);
                }
            }
        }

        @Override
        public String getDialogKey() {
            // Appending the input method id makes the key differ per keyboard, so two keyboard ids
            // give two distinct keys.
            return super.getDialogKey() + inputMethodId;
        }

        @Override
        public void onStart() {
            super.onStart();
            dialogVisible = true;
        }

        // Cleared when the dialog goes, so a later keyboard change warns again.
        @Override
        protected void onStop() {
            super.onStop();
            dialogVisible = false;
        }
    }

    /**
     * Converts entered upper case characters to lower case.
     */
    public static class LowerCaseInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Boolean needTransform = false;
            // Scans only the inserted range from start to end and stops at the first upper-case
            // character.
            for (int i = start; i < end; i++) {
                if (Character.isUpperCase(source.charAt(i))) {
                    needTransform = true;
                    break;
                }
            }
            if (needTransform) {
                // Copies the inserted range and lower-cases it. If the source carries spans, they
                // are copied onto the new text from offset 0 so styling survives. Inserting "AbC"
                // yields "abc".
                final char[] buffer = new char[end - start];
                TextUtils.getChars(source, start, end, buffer, 0);
                String substring = new String(buffer).toLowerCase();
                if (source instanceof Spanned) {
                    SpannableString s = new SpannableString(substring);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, s, 0);
                    return s;
                } else {
                    return substring;
                }
            }
            return null; // keep original
        }
    }

    /* Restricts the characters allowed in a user name, depending on the client mode. */
    public static class UsernameInputFilter extends LoginFilter.UsernameFilterGeneric {

        @Override
        public boolean isAllowed(char c) {
            // Shared clients are treated as full access. Full access accepts what isAllowedFaChar
            // allows; otherwise each character is checked as a one-character name, so 'x' is
            // tested as isAllowedUserName("x").
            boolean isFA = ClientMode.isFullAccess();
            if (ClientMode.isSharedClient()) isFA = true;

            boolean ret = isFA;
            if (!ret)
                ret = LoginRequest.isAllowedUserName(String.valueOf(c));
            if (isFA)
                ret = LoginRequest.isAllowedFaChar(c);

            return ret;
        }

    }

    /**
     * Dialog ids matched in createDialog.
     */
    public static final int USERNAME_PASSWORD_MISSING_DIALOG = 68;
    protected static final int KEYWORDS_MISSING_DIALOG = 87;
}
