package requests;

import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the sub-account ids of a master account request (each in an account field, tag 9421) to
 * its listener.
 */
public class MaCommand extends BaseCommand {
    public static final int ACCOUNT_TAG = 9421;

    /**
     * Receives the sub-account ids.
     */
    public interface Listener {
        void onAccounts(List<String> accountIds);

        void onFail(String reason);
    }

    private final Listener m_listener;

    public MaCommand(Listener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        List<String> ids = new ArrayList<>();
        for (TagValue tv : message.getPacket().tagValues()) {
            if (tv.getTag() == ACCOUNT_TAG) {
                ids.add(tv.getValue());
            }
        }
        m_listener.onAccounts(ids);
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }
}
