package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part (see StandInServer): account prompts of any type but FUT_ROLL, message type "PR".
 * ask() sends a logged-in user one prompt per account of the user (from the user table): 11 the request id,
 * 9490 the account, 9491 the sequence, 9494 the prompt type, 9440 message id, 9441 text, 9442 options ('|'),
 * 9495 the options that need an order time ("option=tag,..." entries, '|'). The client's answer ("PR" with
 * 11, 9490, 9491, 9492 the option, 6132/6133 the order time, 6134 the time-set flag) is recorded in
 * answers() as "account:sequence:option[:time tag=millis]" when it answers an open prompt. No reply goes back.
 */
public final class PromptHandler implements StandInServer.Handler {
    public static final String TYPE = "PR";

    private final Map<String, String> m_open = new LinkedHashMap<>();
    private final List<String> m_answers = new ArrayList<>();
    private int m_next = 1;

    /** Asks the user, once per account, the question with the options; returns the request ids. */
    public List<String> ask(StandInServer server, String user, String promptType, String text, String optionValues,
            String... options) throws IOException {
        List<String> ids = new ArrayList<>();
        for (String account : server.user(user).accounts) {
            String id;
            String sequence;
            synchronized (this) {
                sequence = String.valueOf(m_next++);
                id = "prompt" + sequence;
                m_open.put(id, account + ":" + sequence);
            }
            WireMessage prompt = new WireMessage(TYPE).put(WireMessage.REQUEST_ID, id).put(9490, account)
                    .put(9491, sequence).put(9494, promptType).put(9440, id)
                    .put(9441, text + " (" + account + ")").put(9442, String.join("|", options)).put(9495, optionValues);
            for (StandInServer.Session s : server.sessions()) {
                if (s.isLoggedIn() && user.equals(s.userName())) {
                    StandInServer.send(s, prompt);
                }
            }
            ids.add(id);
        }
        return ids;
    }

    /** The answers given, in order. */
    public synchronized List<String> answers() {
        return new ArrayList<>(m_answers);
    }

    @Override
    public synchronized void handle(StandInServer server, StandInServer.Session session, WireMessage in) {
        String asked = m_open.get(in.get(WireMessage.REQUEST_ID));
        if (asked != null && asked.equals(in.get(9490) + ":" + in.get(9491))) {
            m_open.remove(in.get(WireMessage.REQUEST_ID));
            String answer = asked + ":" + in.get(9492);
            for (int tag : new int[] {6132, 6133}) {
                if (in.get(tag) != null && "1".equals(in.get(6134))) {
                    answer += ":" + tag + "=" + in.get(tag);
                }
            }
            m_answers.add(answer);
        }
    }
}
