package cb;

import db.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply as handed to reply handlers: the received message with its tagged fields; json() reads
 * the JSON object carried in the CONTENT field.
 */
public class Message {
    private final ResponseMessage m_response;

    public Message(ResponseMessage response) {
        m_response = response;
    }

    public ResponseMessage response() {
        return m_response;
    }

    public String getType() {
        return m_response.getType();
    }

    public String getString(int tag) {
        return m_response.getString(tag);
    }

    /**
     * The received fields.
     */
    public MessageBody getBody() {
        return new MessageBody(m_response.getPacket());
    }

    /**
     * The CONTENT field as a JSON object: empty when there is no content; null when the content
     * is not JSON.
     */
    public JSONObject json() {
        String content = m_response.getString(IdGenerator.CONTENT.id());
        if (content == null || content.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
