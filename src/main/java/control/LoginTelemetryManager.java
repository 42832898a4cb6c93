/*
 * Records timed check points for one login attempt and turns them into JSON telemetry reports.
 * startLogin opens an attempt: it clears the shared check-point list, captures session, server and
 * endpoint details and adds socket_start. The many on... hooks then append named points through
 * executeAsync, and addCheckPointAndUpload or a screen report calls sendTelemetry. sendTelemetry
 * builds the report with buildTelemetryJson. When isProd() is true it hands the report to the auth
 * state uploader; otherwise it wraps it with buildUploadJson and posts it over HTTP, retrying once
 * on a fixed fallback endpoint. Check points are recorded only while endPoint is non-empty, and
 * ScreenFlags separately gates a one-shot screen report on its allow, login-sent and
 * login-finished bits.
 */
package control;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import com.connection.auth2.AuthConfig;

import session.UserSession;

import l8.FlagHolder;
import l8.LoginError;
import l8.StringUtils;

import login.LoginRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r9.HttpConnection;
import masking.MaskUtils;

import utils.AppHost;
import utils.AppSettings;
import utils.DateFormats;
import utils.Logger;
import utils.Logger2;
import utils.RootDetector;
import utils.TextUtils2;

public abstract class LoginTelemetryManager extends TelemetryManager {
    /**
     * Shared by every CheckPoint and report, so all times use one pattern in the EST5EDT zone (US
     * Eastern with daylight saving), whatever the device zone.
     */
    public static final SimpleDateFormat timeFormat = createTimeFormat();
    /**
     * Non-empty while a login is tracked; addCheckPoint, addCheckPointAndUpload and isEnabled all
     * test it, and reset sets it to null.
     */
    public String endPoint;
    /**
     * Set to the current millisecond time by setStartTime, zeroed by reset, and sent as the string
     * field t.
     */
    public long startTime;
    /**
     * Holds the same reading as startTime but is reported as the formatted time_stamp.
     */
    public long timeStamp;
    public int port;
    /**
     * reset stores -1 and startLogin the caller's value; SSO reports leave it out together with
     * port.
     */
    public int attempt;
    public boolean newUser;
    /**
     * Holds the encoded username taken from the login request in startLogin; sendTelemetry passes
     * it to LoginRequest.prepareUser to name the user in REST uploads.
     */
    public String serverAddress;
    public String serverName;
    public boolean powerSave;
    /**
     * Primary REST target; startLogin substitutes the fallback endpoint when given an empty URL.
     */
    public String uploadUrl;
    public String userSession;
    public boolean biometry;
    /**
     * Millisecond time of the login tap. A value of 0 means unknown, and a LOGIN report then fills
     * in the current time and keeps it.
     */
    public long loginTapTime;
    /**
     * Server time in seconds (updateLoginInfo divides the timestamp by 1000), sent as sstm in REST
     * uploads.
     */
    public long serverTime;
    /**
     * Shared list for the current attempt. It is copy-on-write, so buildTelemetryJson iterates a
     * stable snapshot while async tasks keep appending.
     */
    public final List<CheckPoint> checkPoints = new CopyOnWriteArrayList<>();
    public final Logger m_logger;
    public final ScreenFlags m_screenFlags = new ScreenFlags();
    public boolean screenReaderOn;

    public LoginTelemetryManager(String name) {
        m_logger = new Logger(name);
    }

    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public static SimpleDateFormat createTimeFormat() {
        SimpleDateFormat timeFormat = DateFormats.createTimeMillisFormat();
        timeFormat.setTimeZone(TimeZone.getTimeZone("EST5EDT"));
        return timeFormat;
    }

    /**
     * Posts the bytes to api and returns true only for HTTP 200. Any Throwable, including one from
     * opening the connection or closing the stream, is logged rather than thrown. The result then
     * depends on the last response code read, which stays 0 if none was read.
     */
    public static boolean uploadToRest(byte[] sendContent, Map headerProps, String api, Logger log, boolean forceVerbose) {
        boolean result = false;
        int responseCode = 0;
        try (HttpConnection stream = HttpConnection.create(api, "POST", headerProps); OutputStream os = stream.getOutputStream()) {
            os.write(sendContent);
            os.flush();
            responseCode = stream.getResponseCode();
            String responseMessage = stream.getResponseMessage();

            // Request details are logged only when forced or when debug is enabled; a non-200 code
            // is logged as an error either way.
            if (forceVerbose || AppSettings.getInstance().isDebugEnabled()) {
                log.log(String.format("uploadToRestImpl:API=%s respCode=%s, respMsg=%s", api, responseCode, responseMessage), true);
            }
            if (responseCode != 200) {
                log.err(String.format("uploadToRestImpl:FAILED , API=%s respCode=%s, respMsg=%s", api, responseCode, responseMessage));
            }
        } catch (Throwable e) {
            log.err(String.format("uploadToRestImpl:FAILED , API=%s , errorMsg=%s", api, e.getMessage()), e);
        }
        result = (responseCode == 200);
        return result;
    }

    public static LoginTelemetryManager instance() {
        return AppHost.getLoginTelemetry();
    }

    /**
     * Stores the screen, then asks reportScreen to send it. The screen is sent and cleared only
     * when the flags accept it; otherwise it stays stored for a later onLoginSent or
     * onLoginFinished.
     */
    public void setScreen(String screen) {
        m_screenFlags.setScreen(screen);
        reportScreen();
    }

    /**
     * Defers addCheckPoint through executeAsync; like the other ...Async methods, it returns
     * before the point is recorded.
     */
    public final void addCheckPointAsync(final String checkPoint) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                addCheckPointInternal(checkPoint);
            }
        });
    }

    /**
     * Touches only the allow bit; the login-sent and login-finished bits and any stored screen are
     * kept.
     */
    public void setAllowFlag(boolean allow) {
        if (allow) {
            m_screenFlags.setFlag(ScreenFlags.allow_mask);
        } else {
            m_screenFlags.clearFlag(ScreenFlags.allow_mask);
        }
    }

    public final void addCheckPointAndUploadSingleAsync(final String checkPoint, final String screen) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                addCheckPointAndUploadSingle(checkPoint, screen);
            }
        });
    }

    public boolean isAllowFlag() {
        return m_screenFlags.hasFlag(ScreenFlags.allow_mask);
    }

    public final void addCheckPointAndUploadAsync(final String checkPoint, final boolean success, final String reason) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                addCheckPointAndUpload(checkPoint, success, reason);
            }
        });
    }

    public void onAuthResponse() {
        addCheckPointAsync("second_factor_end");
    }

    /**
     * Returns null when no login is tracked (empty endPoint) or when the CheckPoint constructor
     * throws, and callers that decorate the point test for null. The log line is written even if
     * construction failed.
     */
    public final CheckPoint addCheckPoint(String point) {
        CheckPoint checkPoint = null;
        if (!StringUtils.isEmpty(endPoint)) {
            try {
                checkPoint = new CheckPoint(point);
                checkPoints.add(checkPoint);
            } catch (Exception e) {
                m_logger.err("Failed", e);
            }
            m_logger.log("addCheckPoint:" + point);
        }
        return checkPoint;
    }

    public void onAuthStarted(final String message) {
        executeAsync(new Runnable() {
            public void run() {
                addSecondFactorStart(message);
            }
        });
    }

    public abstract String getAdvertisingId();

    public void onSecondFactorCancel() {
        addCheckPointAndUploadAsync("second_factor_cancel", false, "interrupted by user");
    }

    public void addAuthConfigAsync(final String data) {
        executeAsync(new Runnable() {
            public void run() {
                addAuthConfig(data);
            }
        });
    }

    abstract public void setWebAppEnabled(boolean enabled);

    public abstract void onLoginError();

    public void uploadTelemetry(JSONObject jsonObject, String preparedUser) {
        uploadTelemetryData(jsonObject, preparedUser, false);
    }

    public final void clearCheckPoints() {
        checkPoints.clear();
    }

    public abstract void uploadTelemetryData(JSONObject jsonObject, String preparedUser, boolean b);

    public void resetAsync() {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    /**
     * Takes and clears the screen in one locked step, so two concurrent callers cannot both send
     * it. A null result (nothing stored, or flags not accepted) sends nothing.
     */
    public final void reportScreen() {
        String screen = m_screenFlags.getScreenAndClear();
        if (screen != null) {
            addCheckPointAndUploadSingleAsync("response", screen);
        }
    }

    /**
     * Setting loginTapTime to 0 makes the next LOGIN report use its own build time.
     */
    public void resetLoginState() {
        biometry = false;
        loginTapTime = 0;
    }

    public void setServerName(String server_name) {
        serverName = server_name;
    }

    /**
     * force=true clears every flag including allow, while force=false keeps allow set; either way
     * the stored screen is dropped.
     */
    public void clearPostLoginData2(boolean force) {
        Logger2.logInfo("LoginTelemetryManager clearPostLoginData()");
        m_screenFlags.reset(!force);
    }

    public void setUserSession(String session) {
        userSession = session;
    }

    public void onColumnsLoaded() {
        addCheckPointAsync("columns_descriptor_end");
    }

    /**
     * Both fields get the same reading, so t and time_stamp describe one instant.
     */
    public void setStartTime() {
        startTime = timeStamp = System.currentTimeMillis();
    }

    public void onColumnsRequested() {
        addCheckPointAsync("columns_descriptor_start");
    }

    public void onSsoLinkReceived() {
        addCheckPointAsync("get_links_end");
    }

    /**
     * Queues a plain fail point, then a conman_redirect point that triggers the upload with
     * success false and reason redirect.
     */
    public void onFail() {
        addCheckPointAsync("fail");
        addCheckPointAndUploadAsync("conman_redirect", false, "redirect");
    }

    public void onSsoLinkRequested() {
        addCheckPointAsync("get_links_start");
    }

    /**
     * Builds the data object: top-level action, start time, signal and session fields, plus a
     * check_point object carrying endpoint, ids, outcome, version and the holder's point list. A
     * non-empty auth info must be a JSON object string, or its parse throws JSONException to the
     * caller.
     */
    public final JSONObject buildTelemetryJson(LoginTelemetryDataHolder telemetryDataBuilder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("a", telemetryDataBuilder.getTelemetryType().action());
        json.put("t", String.valueOf(startTime));
        json.put("signal", AppSettings.getInstance().getSignal());
        if (StringUtils.isNotEmpty(serverName)) {
            json.put("server_name", serverName);
        }
        if (!StringUtils.isEmpty(userSession)) {
            json.put("user_session", userSession);
        }
        json.put("power_save", String.valueOf(powerSave));
        json.put("time_stamp", getTimeFormat().format(timeStamp));

        JSONObject checkPointJson = new JSONObject();
        json.put("check_point", checkPointJson);
        checkPointJson.put("end_point", endPoint);
        if (telemetryDataBuilder.getTelemetryType() != LoginTelemetryDataHolder.TelemetryType.SSO) {
            checkPointJson.put("port", port);
            checkPointJson.put("attempt", attempt);
        }
        checkPointJson.put("pre_login_sid", getPreLoginSid());
        JSONObject extIdJson = new JSONObject();
        extIdJson.put("adid", getAdvertisingId());
        checkPointJson.put("ext_id", extIdJson);
        checkPointJson.put("success", Boolean.toString(telemetryDataBuilder.isSuccess()));
        if (StringUtils.isNotEmpty(telemetryDataBuilder.getReason())) {
            checkPointJson.put("reason", telemetryDataBuilder.getReason());
        }
        if (StringUtils.isNotEmpty(telemetryDataBuilder.getScreen())) {
            checkPointJson.put("screen", telemetryDataBuilder.getScreen());
        }
        if (StringUtils.isNotEmpty(telemetryDataBuilder.getSso())) {
            checkPointJson.put("sso", telemetryDataBuilder.getSso());
        }
        if (StringUtils.isNotEmpty(telemetryDataBuilder.getAuthInfo())) {
            checkPointJson.put("auth_info", new JSONObject(telemetryDataBuilder.getAuthInfo()));
        }
        addVersion(checkPointJson);

        if (StringUtils.areEqual(telemetryDataBuilder.getTelemetryType(), LoginTelemetryDataHolder.TelemetryType.LOGIN)) {
            checkPointJson.put("new_user", newUser);
            // For LOGIN reports a tap time of 0 or less becomes now and is written back. Later
            // LOGIN reports of the same attempt repeat that time until resetLoginState or
            // setLoginStartTime changes it.
            long tapTime = loginTapTime;
            if (tapTime <= 0) {
                tapTime = System.currentTimeMillis();
            }
            loginTapTime = tapTime;
            checkPointJson.put("login_tap_tr", getTimeFormat().format(tapTime));
            checkPointJson.put("is_biometry", biometry);
            checkPointJson.put("is_screen_reader_on", screenReaderOn);
        }

        // The list key is omitted when Logger2.isEmptyList accepts the holder's list.
        if (!Logger2.isEmptyList(telemetryDataBuilder.getCheckPoints())) {
            JSONArray list = new JSONArray();
            checkPointJson.put("list", list);
            for (CheckPoint checkPoint : telemetryDataBuilder.getCheckPoints()) {
                list.put(checkPoint.getJson());
            }
        }
        // The vulnerability section is added only to reports without a screen, and only when the
        // root detector marks the device as rooted; each sub-field appears only when it has a
        // value.
        RootDetector rootDetector = AppSettings.getInstance().getRootDetector();
        if (StringUtils.isEmpty(telemetryDataBuilder.getScreen()) && rootDetector != null && rootDetector.isRooted()) {
            JSONObject vulnerability = new JSONObject();
            checkPointJson.put("vulnerability", vulnerability);
            if (rootDetector.isCrashlyticsRooted()) {
                vulnerability.put("crashlytics_rooted", true);
            }
            String buildProp = rootDetector.getBuildProp();
            if (StringUtils.isNotEmpty(buildProp)) {
                vulnerability.put("build_prop", buildProp);
            }
            String rootedApk = rootDetector.getRootedApk();
            if (StringUtils.isNotEmpty(rootedApk)) {
                vulnerability.put("rooted_apk", rootedApk);
            }
            String suBinaries = rootDetector.getSuBinaries();
            if (StringUtils.isNotEmpty(suBinaries)) {
                vulnerability.put("su_binaries", suBinaries);
            }
        }
        return json;
    }

    public abstract void onSocketReady();

    /**
     * Wraps the data object for REST. user falls back to noname when empty, and sstm is
     * serverTime, or the current time in seconds when Logger2.isUnset reports serverTime as unset;
     * for example, 1234567 ms gives 1234.
     */
    public final JSONObject buildUploadJson(LoginTelemetryDataHolder telemetryDataBuilder, String preparedUser) throws JSONException {
        JSONObject uploadJson = new JSONObject();
        uploadJson.put("user", !StringUtils.isEmpty(preparedUser) ? preparedUser : "noname");
        uploadJson.put("sstm", (!Logger2.isUnset(serverTime)) ? serverTime : System.currentTimeMillis() / 1000);
        addSection(uploadJson, "info", false);
        JSONObject jsonObject = buildTelemetryJson(telemetryDataBuilder);
        uploadJson.put("data", jsonObject);
        return uploadJson;
    }

    public void onSocketEnd() {
        addCheckPointAsync("socket_end");
    }

    /**
     * The parameters reach startLogin reordered as serverInfo, endPoint, powerSave, uploadUrl,
     * port, attempt.
     */
    public void startLoginAsync(final String uploadUrl, final int port, final int attempt, final UserSession serverInfo, final String endPoint, final boolean powerSave) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                startLogin(serverInfo, endPoint, powerSave, uploadUrl, port, attempt);
            }
        });
    }

    /**
     * A build failure is logged and nothing is sent. When isProd() is true, the data object goes
     * to the auth state uploader under its action name. Otherwise it is wrapped by
     * buildUploadJson, with the user derived from serverAddress, and posted over REST.
     */
    public void sendTelemetry(LoginTelemetryDataHolder telemetryDataHolder) {
        JSONObject json = null;
        try {
            json = buildTelemetryJson(telemetryDataHolder);
        } catch (Throwable e) {
            m_logger.err("Failed", e);
        }

        if (json != null) {
            if (isProd()) {
                String action = telemetryDataHolder.getTelemetryType().action();
                getAppInstance().getAuthStateInstance().upload(action, null, json);
            } else {
                try {
                    String preparedUser = LoginRequest.prepareUser(serverAddress);
                    JSONObject uploadJson = buildUploadJson(telemetryDataHolder, preparedUser);
                    uploadTelemetryRest(uploadJson, preparedUser);
                } catch (JSONException e) {
                    m_logger.err("Failed to upload telemetry", e);
                }
            }
        }
        // The shared list is cleared whether or not the build or upload succeeded, but only for
        // reports that were built from it.
        if (telemetryDataHolder.getCheckPoints() == checkPoints) {
            clearCheckPoints();
        }
    }

    public void onLogoLoaded() {
        addCheckPointAsync("download_wlb_icon_end");
    }

    public void uploadTelemetryRest(JSONObject json, String preparedUser) {
        uploadTelemetryImpl(json, preparedUser, false);
    }

    public void onLogoRequested() {
        addCheckPointAsync("download_wlb_icon_start");
    }

    public void uploadTelemetryImpl(JSONObject json, String preparedUser, boolean forceVerbose) {
        // Content-Length counts UTF-8 bytes rather than characters, so text with non-ASCII
        // characters still declares the right length.
        byte[] sendContent = json.toString().getBytes(StandardCharsets.UTF_8);
        Hashtable headerProps = new Hashtable();
        {
            headerProps.put("Accept", "application/json");
            headerProps.put("Content-Type", "application/json");
            headerProps.put("User-Agent", "Mozilla/5.0");
            headerProps.put("Content-Length", Integer.toString(sendContent.length));
        }

        String api = uploadUrl;
        boolean result = false;
        // When AuthConfig is off, the logged copy of the message swaps the raw user for its
        // encoded form; the bytes sent are unchanged.
        if (forceVerbose || AppSettings.getInstance().isDebugEnabled()) {
            String sendMsg = json.toString();
            if (!AuthConfig.isEnabled() && StringUtils.isNotEmpty(preparedUser)) {
                String encodedPreparedUser = LoginRequest.encodeValue(preparedUser);
                sendMsg = sendMsg.replace(preparedUser, encodedPreparedUser);
            }
            m_logger.log(String.format("uploadToRestImpl:sendMsg=%s", sendMsg), true);
        }

        // An empty uploadUrl skips straight to the fallback post.
        if (!StringUtils.isEmpty(api)) {
            result = uploadToRest(sendContent, headerProps, api, m_logger, forceVerbose);
        }
        // Fall back to the unauthenticated endpoint when the configured one is missing or fails
        if (!result && !Logger2.isEqual(api, "https://api.trading.example/proxy/telemetry/noAuthAdd")) {
            api = "https://api.trading.example/proxy/telemetry/noAuthAdd";
            result = uploadToRest(sendContent, headerProps, api, m_logger, forceVerbose);
        }
    }

    public void setEndPoint(String point) {
        endPoint = point;
    }

    public abstract void onSessionCreated();

    /**
     * Null or empty messages are reported as internal error.
     */
    public void reportFailure(String message) {
        String reason = StringUtils.isNotEmpty(message) ? message : "internal error";
        addCheckPointAndUploadAsync("fail", false, reason);
    }

    public void onXstEnd() {
        addCheckPointAsync("xst_end");
    }

    /**
     * A null error, or one with a null message, is reported as internal error.
     */
    public void reportError(LoginError loginError) {
        String message = loginError != null ? loginError.getMessage() : null;
        reportFailure(message != null ? message : "internal error");
    }

    public void onXstStart() {
        addCheckPointAsync("xst_start");
    }

    /**
     * The finish upload is queued, while onLoginFinished sets login_finished at once on the
     * caller's thread.
     */
    public void finishLogin() {
        addCheckPointAndUploadAsync("finish", true, null);
        onLoginFinished();
    }

    public void onXyzEnd() {
        addCheckPointAsync("xyz_end");
    }

    public abstract void onSessionCleared();

    public void onXyzStart() {
        addCheckPointAsync("xyz_start");
    }

    /**
     * A null serverInfo uses Long.MAX_VALUE as the timestamp. When Logger2.isUnset does not flag
     * the timestamp, userSession becomes MaskUtils.toSessionId of it and serverTime becomes
     * timestamp / 1000. Otherwise userSession is null and serverTime keeps its old value. In both
     * cases the session state is updated with userSession.
     */
    public final void updateLoginInfo(UserSession serverInfo) {
        long timeStamp = serverInfo != null ? serverInfo.getTimestamp() : Long.MAX_VALUE;
        if (!Logger2.isUnset(timeStamp)) {
            userSession = MaskUtils.toSessionId(timeStamp);
            serverTime = timeStamp / 1000;
        }
        userSession = (!Logger2.isUnset(timeStamp)) ? MaskUtils.toSessionId(timeStamp) : null;
        AppHost.getSessionState().update(userSession);
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void onPreloadFinished() {
        addCheckPointAsync("home_page_preload_end");
    }

    public void onPreloadStarted() {
        addCheckPointAsync("home_page_preload_start");
    }

    public void setBiometry(boolean biometry) {
        this.biometry = biometry;
    }

    public void setScreenReaderOn(boolean isScreenReaderOn) {
        screenReaderOn = isScreenReaderOn;
    }

    /**
     * Holds at most one pending screen name plus three bits in a FlagHolder; every access takes
     * getLock(), so setScreen and getScreenAndClear do not interleave.
     */
    public static class ScreenFlags extends FlagHolder {
        /**
         * Bit 0 is allow, bit 1 login sent and bit 2 login finished.
         */
        static final long allow_mask = 1 << 0;
        private static final long login_sent_mask = 1 << 1;
        private static final long login_finished_mask = 1 << 2;
        public String screen;

        /**
         * Clears the screen and every flag, then restores only the allow bit when asked.
         */
        public void reset(boolean allow) {
            synchronized (getLock()) {
                screen = null;
                clearFlags();
                if (allow) {
                    setFlag(allow_mask);
                }
            }
        }

        /**
         * Returns the screen only when hasFlag accepts the combined mask of all three bits, then
         * resets with allow off. So one screen is reported once, and later screens need allow set
         * again. The state string is captured under the lock and logged after the lock is
         * released.
         */
        public String getScreenAndClear() {
            String result = null;
            String debugStr = null;
            synchronized (getLock()) {
                if (hasFlag(allow_mask | login_sent_mask | login_finished_mask)) {
                    result = screen;
                }
                debugStr = toString();
                if (result != null) {
                    reset(false);
                }
            }
            Logger2.logInfo("ScreenFlags.getScreenForReportAndClear() " + debugStr);
            return result;
        }

        public void setScreen(String screen) {
            synchronized (getLock()) {
                this.screen = screen;
            }
        }

        @Override
        public String toString() {
            return "ScrTelemetryFlags{" + "screen='" + screen + '\'' + ", allow='" + hasFlag(allow_mask) + '\'' + ", login_sent='" + hasFlag(login_sent_mask) + '\'' + ", login_finished='" + hasFlag(login_finished_mask) + '\'' + '}';
        }
    }

    public final void addCheckPointInternal(String point) {
        addCheckPoint(point);
    }

    /**
     * Sends a SCREEN report built from its own one-item list, so it needs no tracked login. It
     * leaves the shared list untouched, because sendTelemetry clears only that list. Failures are
     * logged, and the final log line is written either way.
     */
    public final void addCheckPointAndUploadSingle(String point, String screen) {
        try {
            List<CheckPoint> checkPoints = new CopyOnWriteArrayList<>();
            checkPoints.add(new CheckPoint(point));
            LoginTelemetryDataHolder dataHolder = new LoginTelemetryDataHolder()
                    .type(LoginTelemetryDataHolder.TelemetryType.SCREEN)
                    .success(true)
                    .screen(screen)
                    .checkPoints(checkPoints);
            sendTelemetry(dataHolder);
        } catch (Exception e) {
            m_logger.err("Failed addCheckPointAndUploadSingle", e);
        }
        m_logger.log("addCheckPointAndUploadSingle:" + point);
    }

    /**
     * Needs both a tracked login and at least one recorded point, such as socket_start from
     * startLogin; otherwise the call does nothing and the point is not kept. The shared list is
     * sent and then cleared by sendTelemetry.
     */
    public final void addCheckPointAndUpload(String point, boolean success, String reason) {
        if (!checkPoints.isEmpty() && StringUtils.isNotEmpty(endPoint)) {
            addCheckPoint(point);
            LoginTelemetryDataHolder dataHolder = new LoginTelemetryDataHolder()
                    .success(success)
                    .reason(reason)
                    .checkPoints(checkPoints);
            sendTelemetry(dataHolder);
        }
    }

    /**
     * Reads the ;-separated data by position: entry 4 as a long token and entry 3 as
     * second_factor_list. For "a;b;c;list;42" the point gets token 42 and second_factor_list
     * "list". A missing or non-numeric entry 4 is logged and leaves token 0, and a missing entry 3
     * is ignored after token is stored.
     */
    public final void addAuthConfig(String data) {
        CheckPoint checkPoint = addCheckPoint("auth_config");
        if (checkPoint != null) {
            List<String> entries = TextUtils2.split(data, ";");
            long lastConfigChangeProperty = 0;
            try {
                lastConfigChangeProperty = Long.parseLong(entries.get(4));
            } catch (Exception e) {
                m_logger.err("Failed to parse:" + data, e);
            }
            try {
                checkPoint.getJson().put("token", lastConfigChangeProperty);
                String secondFactorList = entries.get(3);
                if (StringUtils.isNotEmpty(secondFactorList)) {
                    checkPoint.getJson().put("second_factor_list", secondFactorList);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends tracking: with endPoint null, addCheckPoint and addCheckPointAndUpload do nothing until
     * the next startLogin. The check-point list and the other fields are left as they are.
     */
    public final void reset() {
        setEndPoint(null);
        attempt = -1;
        startTime = 0;
    }

    /**
     * resume is stored as the string true, and the tokens as numbers.
     */
    public final void addLoginMessageResp(long curToken, long respToken) {
        CheckPoint checkPoint = addCheckPoint("login_message_resp");
        if (checkPoint != null) {
            try {
                JSONObject json = checkPoint.getJson();
                json.put("resume", String.valueOf(true));
                json.put("cur_token", curToken);
                json.put("resp_token", respToken);
            } catch (Exception e) {
            }
        }
    }

    public final void addLoginStart(final String checkPoint, final long tokens, final boolean resume) {
        CheckPoint uploadCheckPoint = addCheckPoint(checkPoint);
        if (uploadCheckPoint != null) {
            try {
                JSONObject json = uploadCheckPoint.getJson();
                json.put("tokens", tokens);
                json.put("resume", String.valueOf(resume));
            } catch (Exception e) {
                m_logger.err("Failed", e);
            }
        }
    }

    /**
     * The point's type field carries the message passed to onAuthStarted.
     */
    public final void addSecondFactorStart(final String message) {
        CheckPoint checkPoint = addCheckPoint("second_factor_start");
        if (checkPoint != null) {
            try {
                checkPoint.getJson().put("type", message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Order matters. The old list is cleared first, and endPoint is set before socket_start is
     * added, because addCheckPoint ignores points while endPoint is empty; an empty point
     * therefore records nothing. serverAddress receives the encoded username of the login request,
     * and an empty url falls back to the fixed telemetry endpoint.
     */
    public final void startLogin(UserSession serverInfo, String point, boolean powerSave, String url, int port, int attempt) {
        clearCheckPoints();
        LoginRequest loginRequest = serverInfo != null ? serverInfo.getLoginRequest() : null;
        setServerAddress(loginRequest != null ? LoginRequest.encodeValue(loginRequest.getUsername()) : null);
        serverName = serverInfo != null ? serverInfo.getFarmName() : null;
        uploadUrl = !StringUtils.isNotEmpty(url) ? "https://api.trading.example/proxy/telemetry/noAuthAdd" : url;
        this.powerSave = powerSave;
        updateLoginInfo(serverInfo);
        setEndPoint(point);
        this.port = port;
        this.attempt = attempt;
        setServerName(serverInfo != null ? serverInfo.getFarmName() : null);
        setStartTime();
        newUser = AppHost.isNewUser(loginRequest);
        addCheckPoint("socket_start");
    }

    public abstract void onLoginRequested();

    /**
     * Marks login_finished and retries any stored screen report.
     */
    public void onLoginFinished() {
        m_screenFlags.setFlag(ScreenFlags.login_finished_mask);
        m_logger.log("loginFinished!");
        reportScreen();
    }

    public void onCanceled() {
        addCheckPointAsync("fail");
        addCheckPointAndUploadAsync("user_cancel", false, "interrupted by user");
    }

    public void onLoginMessageResp() {
        addCheckPointAsync("login_message_resp");
    }

    public void addLoginMessageRespAsync(final long curToken, final long respToken) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                addLoginMessageResp(curToken, respToken);
            }
        });
    }

    /**
     * concurrent selects the point name login_start_concurrent instead of login_start.
     */
    public void addLoginStartAsync(final boolean concurrent, final long tokens, final boolean resume) {
        final String type = (concurrent) ? "login_start_concurrent" : "login_start";
        executeAsync(new Runnable() {
            @Override
            public void run() {
                addLoginStart(type, tokens, resume);
            }
        });
    }

    /**
     * Sets login_sent and retries reportScreen, which may now send a screen stored earlier.
     */
    public void onLoginSent() {
        m_screenFlags.setFlag(ScreenFlags.login_sent_mask);
        Logger2.logInfo("LoginTelemetryManager loginSent!");
        reportScreen();
    }

    public void onNsFixStart() {
        addCheckPointAsync("ns_fix_start");
    }

    /**
     * Sets the tap time that the next LOGIN report uses instead of its build time.
     */
    public void setLoginStartTime() {
        loginTapTime = System.currentTimeMillis();
    }

    /**
     * One timed event: field a holds the name and tr the creation time in the shared Eastern
     * format. Callers may add fields through getJson before the report is built, and a
     * JSONException from the constructor makes addCheckPoint return null.
     */
    public static class CheckPoint {
        public final JSONObject m_json = new JSONObject();

        public CheckPoint(String name) throws JSONException {
            m_json.put("a", name);
            m_json.put("tr", getTimeFormat().format(System.currentTimeMillis()));
        }

        public JSONObject getJson() {
            return m_json;
        }

        @Override
        public String toString() {
            // Escapes the JSON text with l8.StringUtils.escape; reports put getJson into their
            // list, not this string.
            return l8.StringUtils.escape(m_json.toString());
        }
    }

    /**
     * A login is being tracked (between startLogin and reset).
     */
    public boolean isEnabled() {
        return !StringUtils.isEmpty(endPoint);
    }

    public void onSessionLogin() {
        addCheckPointAsync("session_login");
    }

    /**
     * The home screen is the end of a login: the point is added and the login report uploaded.
     */
    public void onHomeShown() {
        addCheckPointAndUploadAsync("home_shown", true, null);
    }

    /**
     * Only true adds portfolio_shown; false records nothing.
     */
    public void setPortfolioShown(boolean shown) {
        if (shown) {
            addCheckPointAsync("portfolio_shown");
        }
    }

    public abstract String getPreLoginSid();

    public abstract void setPreLoginSid(String sid);
}
