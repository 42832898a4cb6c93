package atws.shared.sectype;

import cb.BaseMessage;
import cb.ResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A prompt of the server that the user confirms (order confirmation, future roll): its message id,
 * text and options. The confirmation goes back as a PromptRequest under the prompt's request id,
 * with the captcha the user typed.
 */
public class PromptRequest extends BaseMessage {
    public static final String TYPE = "PR";
    public static final int MESSAGE_ID_TAG = 9440;
    public static final int TEXT_TAG = 9441;
    public static final int OPTIONS_TAG = 9442;
    public static final int CAPTCHA_TAG = 9443;

    private final String m_messageId;
    private final String m_text;
    private final List<String> m_options;

    /** The reply to the prompt with the given request id. */
    public PromptRequest(String requestId, String captcha) {
        super(TYPE);
        setRequestId(requestId);
        m_messageId = null;
        m_text = null;
        m_options = Collections.emptyList();
        if (captcha != null) {
            addField(CAPTCHA_TAG, captcha);
        }
    }

    /** A prompt as the server sent it. */
    public PromptRequest(String requestId, String messageId, String text, List<String> options) {
        super(TYPE);
        setRequestId(requestId);
        m_messageId = messageId;
        m_text = text;
        m_options = options == null ? Collections.emptyList() : new ArrayList<>(options);
    }

    /** The prompt in a server message: message id, text and the options separated by '|'. */
    public static PromptRequest fromMessage(ResponseMessage message) {
        String options = message.getString(OPTIONS_TAG);
        List<String> list = options == null || options.isEmpty() ? Collections.emptyList() : Arrays.asList(options.split("\\|"));
        return new PromptRequest(message.requestId(), message.getString(MESSAGE_ID_TAG), message.getString(TEXT_TAG), list);
    }

    public String getRequestId() {
        return requestId();
    }

    public String getMessageId() {
        return m_messageId;
    }

    public String getText() {
        return m_text;
    }

    public boolean hasOptions() {
        return !m_options.isEmpty();
    }

    public List<String> getOptionList() {
        return m_options;
    }
}
