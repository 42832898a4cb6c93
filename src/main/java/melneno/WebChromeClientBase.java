package melneno;

import android.webkit.WebChromeClient;

import common.LogSink;

/**
 * Base chrome client of the web apps: holds the log sink its subclasses write to.
 */
public class WebChromeClientBase extends WebChromeClient {

    public final LogSink logger;

    public WebChromeClientBase(LogSink logger) {
        this.logger = logger;
    }

    /**
     * @return the name the client logs under.
     */
    public String getName() {
        return "WebChromeClientBase";
    }
}
