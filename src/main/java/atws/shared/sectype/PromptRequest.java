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
    public static final int ACCOUNT_TAG = 9490;
    public static final int SEQUENCE_TAG = 9491;
    public static final int OPTION_TAG = 9492;
    public static final int INPUT_TAG = 9493;
    public static final int PROMPT_TYPE_TAG = 9494;
    /**
     * The options that need an extra value before the reply goes out: "option=value" entries
     * separated by '|', the value "tag,rest" (the tag of the field the extra value is sent in).
     */
    public static final int OPTION_VALUES_TAG = 9495;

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

    /**
     * The user's answer to an account prompt: the chosen option and the text typed, under the
     * prompt's request id, account and sequence.
     */
    public PromptRequest(String requestId, String accountCode, String sequence, String option, String input) {
        super(TYPE);
        setRequestId(requestId);
        m_messageId = null;
        m_text = null;
        m_options = Collections.emptyList();
        setField(ACCOUNT_TAG, accountCode);
        setField(SEQUENCE_TAG, sequence);
        setField(OPTION_TAG, option);
        setField(INPUT_TAG, input);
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
        PromptRequest prompt = new PromptRequest(message.requestId(), message.getString(MESSAGE_ID_TAG), message.getString(TEXT_TAG), list);
        for (int tag : new int[] {ACCOUNT_TAG, SEQUENCE_TAG, PROMPT_TYPE_TAG, OPTION_VALUES_TAG}) {
            prompt.setField(tag, message.getString(tag));
        }
        return prompt;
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

    public String getAccountCode() {
        return getText(ACCOUNT_TAG);
    }

    public String getSequence() {
        return getText(SEQUENCE_TAG);
    }

    /**
     * The kind of value the prompt asks for (the key of the account's default for it).
     */
    public String getPromptType() {
        return getText(PROMPT_TYPE_TAG);
    }

    /**
     * The options that need an extra value, as sent; empty for a plain prompt.
     */
    public String getOptionValues() {
        String values = getText(OPTION_VALUES_TAG);
        return values == null ? "" : values;
    }

    /**
     * Whether the option needs an extra value (it is listed in the option values).
     */
    public boolean acceptsOption(String option) {
        return getValueFor(option) != null;
    }

    /**
     * The option's extra-value text ("tag,rest"), or null when the option has none.
     */
    public String getValueFor(String option) {
        if (option == null) {
            return null;
        }
        for (String entry : getOptionValues().split("\\|")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).equals(option)) {
                return entry.substring(eq + 1);
            }
        }
        return null;
    }
}
