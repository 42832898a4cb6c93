/*
 * Turns a computation reply into a SearchResultList for the status listener. Each JSON item
 * becomes one row, in array order. The listener gets exactly one call per reply: onStatus with the
 * rows, or onError.
 */
package atws.shared.sectype;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cb.ResponseMessage;

import contracts.ContractRequestListener;

import db.IdGenerator;

/**
 * Reads the reply to a field computation request (BaseContractRequest.createWithFields): JSON
 * {"items":[{"name","value","bold","list","warn"}]} in CONTENT, handed on as a SearchResultList;
 * an error reply or unreadable JSON goes to onError.
 */
public class ContractSearchHandler implements ContractRequestListener {
    private final StatusListener m_listener;

    public ContractSearchHandler(StatusListener listener) {
        m_listener = listener;
    }

    @Override
    public void onContract(ResponseMessage reply) {
        String content = reply.getString(IdGenerator.CONTENT.getId());
        List<SearchResultList.SearchResultItem> items = new ArrayList<>();
        try {
            // A missing CONTENT parses as an empty object, which gives an empty list rather than
            // an error.
            JSONArray array = new JSONObject(content == null ? "{}" : content).optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing keys give "" for name and value and false for each style flag.
                items.add(new SearchResultList.SearchResultItem(o.optString("name"), o.optString("value"),
                    o.optBoolean("bold"), o.optBoolean("list"), o.optBoolean("warn")));
            }
        } catch (JSONException e) {
            // One unreadable item drops the whole reply, so no partial list reaches onStatus.
            m_listener.onError("Can't read the computation: " + e.getMessage());
            return;
        }
        m_listener.onStatus(new SearchResultList(items));
    }

    @Override
    public void onFail(String reason) {
        m_listener.onError(reason);
    }
}
