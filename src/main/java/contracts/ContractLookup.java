package contracts;

import cb.ResponseMessage;

import commands.BaseCommand;

import org.json.JSONException;
import org.json.JSONObject;

import atws.shared.sectype.ContractLookupRequest;

/**
 * Routes the reply of a contract lookup (ContractLookupRequest: the values of a contract's tags)
 * to its callback, as a JSON object of tag to value.
 */
public class ContractLookup extends BaseCommand {
    /** Told of the looked-up values. */
    public interface Callback {
        void onFailed(String errorMessage);

        void onReceived(JSONObject jsonObject);
    }

    private final Callback m_callback;

    public ContractLookup(Callback callback) {
        m_callback = callback;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        String values = message.getString(ContractLookupRequest.VALUES_TAG);
        try {
            m_callback.onReceived(values == null || values.isEmpty() ? null : new JSONObject(values));
        } catch (JSONException e) {
            m_callback.onFailed(e.getMessage());
        }
    }

    @Override
    public void onFail(String reason) {
        m_callback.onFailed(reason);
    }
}
