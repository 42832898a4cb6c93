package atws.shared.ccpcloud;

import cqe.HttpRequestExecutorProvider;

import httpreq.SsoHttpRequest;
import httpreq.StringResponseHandler;

import l8.StringUtils;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.ResponseCallback;

/**
 * Fetches the region default watchlists: once the SSO parameters are there, a GET of the
 * watchlists link with them; the reply text (JSON with "contracts" and "no_settings") goes to
 * the callback's onSuccess, any failure to its onFail. Without a link it fails at once.
 */
public class CheckScanParser extends SsoHttpRequest {
    public final String watchlistUrl;
    public final ResponseCallback callback;

    public CheckScanParser(String watchlistUrl, ResponseCallback callback) {
        super("region default watchlists", watchlistUrl, null, null, new StringResponseHandler(callback),
                HttpRequestExecutorProvider.RequestType.DATA);
        this.watchlistUrl = watchlistUrl;
        this.callback = callback;
    }

    @Override
    public void onParams(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
        if (StringUtils.isEmpty(watchlistUrl)) {
            callback.onFail(callbackName() + ": no watchlists link");
            return;
        }
        super.onParams(ssoParams);
    }
}
