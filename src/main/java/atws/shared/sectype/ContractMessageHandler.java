/*
 * Forwards each reply-handler event to its ResultListener: errors and replies go through
 * unchanged, and unexpected data becomes an error carrying the branded unexpected-data text. The
 * listener is set at construction, and every event dereferences it.
 */
package atws.shared.sectype;

import aa.BaseReplyHandler;

import cb.Message;

import org.json.JSONObject;

import branding.BrandingText;

/**
 *  Contract message handler.
 */
public class ContractMessageHandler extends BaseReplyHandler {
    public final ResultListener callback;

    public ContractMessageHandler(ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onUnexpectedData() {
        callback.onError( BrandingText.get( BrandingText.UNEXPECTED_DATA_ERROR ) );
    }

    @Override
    public void onError(String err) {
        callback.onError( err );
    }

    @Override
    public void onReply(JSONObject request, Message reply) {
        callback.onReply( request, reply );
    }

    /**
     *  Callback.
     */
    public interface ResultListener {
        void onError(String error);

        void onReply(JSONObject reqObj, Message message);
    }
}
