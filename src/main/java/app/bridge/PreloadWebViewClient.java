/*
 * Preloads a web app in a WebView and reports a single result through PreloadCallback.
 * startPreload records the start time and arms a 10-second timer. After each page finishes, a
 * sendToNativeApp function is injected whose script calls $app.sendJSON, and that leads to
 * processMessageFromWebApp. Whichever comes first of a mounted telemetry message, a load error or
 * the timeout calls finishPreload, which reports once and cancels the timer.
 */
package app.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import atws.shared.app.BaseTwsPlatform;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.WebInjections;

import l8.StringUtils;
import common.LogSink;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger;
import utils.AccountUtils;

public class PreloadWebViewClient extends WebViewClient {

	public final LogSink logger = new Logger("PreloadWebViewClient.");
	/**
	 * Set by startPreload and used only for the duration logged in finishPreload; it is zero if
	 * startPreload never ran.
	 */
	public long startTime;
	/**
	 * finishPreload cancels this timer, and a cancelled java.util.Timer throws if asked to
	 * schedule again, so startPreload can arm it only once per instance.
	 */
	public final Timer timer = new Timer();
	/**
	 * Set by the first mounted message; later messages are then ignored without being parsed.
	 */
	public boolean messageReceived;
	/**
	 * Set by the first finish (mounted message, load error or timeout); later ones are dropped, so
	 * the callback runs once.
	 */
	public boolean finished;
	public final PreloadCallback callback;

	public PreloadWebViewClient(PreloadCallback callback) {
		this.callback = callback;
	}

	public static LogSink getLogger(PreloadWebViewClient client) {
		return client.logger;
	}

	public static PreloadCallback getCallback(PreloadWebViewClient client) {
		return client.callback;
	}

	public final void injectMessageBridge(WebView view) {
		List<String> scriptList = Collections.singletonList(
			"javascript:" + "function sendToNativeApp(data) {" + "var str = JSON.stringify(data); "
				+ "console.debug('sendToNativeApp data: '+ str); " + "$app.sendJSON(str); " + "}"
		);
		WebInjections.injectAll(view, scriptList, AccountUtils.getInstance(), logger);
	}

	@Override
	public void onPageFinished(final WebView view, String url) {
		logger.log("onPageFinished URL: " + BaseUIUtil.maskString(url), true);
		super.onPageFinished(view, url);
		// The injection is posted to the UI thread and happens on every page finish, so the
		// function is defined again each time.
		BaseTwsPlatform.postToUi(() -> injectMessageBridge(view));
	}

	@SuppressWarnings("NullableProblems")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		logger.log("shouldInterceptRequest " + request.getUrl().toString());
		// Returning null lets the WebView load every request as usual; this method only logs the
		// URL.
		return null;
	}

	@SuppressWarnings("NullableProblems")
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		String message = "onReceivedError. Error occured on request URL: " + request.getUrl().toString();
		logger.err(message);
		finishPreload(message);
	}

	/**
	 * Only the first call reports; cancelling the timer keeps the timeout from reporting after a
	 * finish. A null argument means no error.
	 */
	public final synchronized void finishPreload(String error) {
		if (finished) {
			return;
		}
		finished = true;
		logger.log("preLoadFinished duration: " + (System.currentTimeMillis() - startTime) + " ms", true);
		timer.cancel();
		if (callback != null) {
			callback.onPreloadFinished(error);
		}
	}

	public void startPreload() {
		logger.log("Preload started", true);
		startTime = System.currentTimeMillis();
		// 10 * 1000 = 10000 ms, so the timeout reports an error ten seconds after the start.
		final long timeout = 10 * 1000L;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// With no callback, the timeout does nothing, and finished stays false.
				if (getCallback(PreloadWebViewClient.this) != null) {
					getLogger(PreloadWebViewClient.this).err(" predownload finished by timeout. Timeout: " + timeout + " ms");
					finishPreload(" predownload finished by timeout. Timeout: " + timeout + " ms");
				}
			}
		};

		timer.schedule(task, timeout);
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void sendJSON(String rawData) {
		logger.log("sendJSON rawData = " + rawData, true);
		processMessageFromWebApp(rawData);
	}

	public void processMessageFromWebApp(String rawData) {
		if (!messageReceived) {
			try {
				JSONObject json = new JSONObject(rawData);
				// Only an object with action web_app_telemetry whose data.a is mounted counts. For
				// example, {"action":"web_app_telemetry","data":{"a":"mounted"}} finishes with no
				// error, and any other action is ignored.
				if (StringUtils.areEqual("web_app_telemetry", json.optString("action"))) {
					JSONObject data = json.optJSONObject("data");
					if (data != null && StringUtils.areEqual("mounted", data.optString("a"))) {
						messageReceived = true;
						finishPreload(null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				logger.err("processMessageFromWebApp error parse to JSON rawData = " + rawData);
			}
		}
	}

	public interface PreloadCallback {
		void onPreloadFinished(String error);
	}
}
