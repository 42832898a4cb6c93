/*
 * Chrome client that injects the SSO script set, which defines both sendToNativeApp and
 * nativeHttpRequest, instead of the default set that defines only sendToNativeApp.
 */
package atws.shared.web;

import java.util.List;

import common.LogSink;

public class WebChromeClientWithExtraInjections extends WebChromeClientWithInjections {
    public WebChromeClientWithExtraInjections(ActivityHost hostProvider, LogSink logger) {
        super(hostProvider, logger);
    }

    @Override
    public String getName() {
        return "WebChromeClientWithExtraInjections";
    }

    @Override
    public List<String> getInjectionScripts() {
        return WebInjections.getSsoInjections();
    }
}
