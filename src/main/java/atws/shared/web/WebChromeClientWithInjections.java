/*
 * Injects JavaScript helper scripts into a WebView page once, when load progress reaches 70 and
 * the host has no ID. injectionsDone blocks further injection until resetInjectionState clears it,
 * and subclasses change the scripts by overriding getInjectionScripts.
 */
package atws.shared.web;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import common.LogSink;

import utils.AccountUtils;

import melneno.WebChromeClientBase;

/**
 * Chrome client for web apps
 * which need to inject js objects into the loaded page
 */
public class WebChromeClientWithInjections extends WebChromeClientBase {

    /**
     * Set to null by clearHost, after which progress events never inject.
     */
    public ActivityHost hostProvider;
    public final AtomicBoolean injectionsDone = new AtomicBoolean(false);

    public WebChromeClientWithInjections(ActivityHost hostProvider, LogSink logger) {
        super(logger);
        this.hostProvider = hostProvider;
    }

    @Override
    public String getName() {
        return "WebChromeClientWithInjections";
    }

    public void clearHost() {
        hostProvider = null;
    }

    public void onInjectionsFinished() {
        if (logger.extLogEnabled()) {
            logger.log(".injectionsFinished");
        }
    }

    public List<String> getInjectionScripts() {
        return WebInjections.getDefaultInjections();
    }

    public void injectOnce(WebView view) {
        // getAndSet lets only the first caller inject; later calls, including repeated progress
        // events, do nothing until resetInjectionState runs.
        if (!injectionsDone.getAndSet(true)) {
            WebInjections.injectAll(view, getInjectionScripts(), AccountUtils.withOnFinished(this::onInjectionsFinished), logger);
        }
    }

    public void resetInjectionState() {
        injectionsDone.set(false);
        if (logger.extLogEnabled()) {
            logger.log(".resetInjectionState");
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress of 70 or more triggers injection, so events at 50, 70 and 100 inject once, at
        // 70; the host is read into a local once, so the null check and the ID check use the same
        // object.
        if (newProgress >= 70) {
            ActivityHost host = hostProvider;
            if (host != null && host.getId() == null) {
                injectOnce(view);
            }
        }
    }
}
