package atws.impact.search;

import java.util.ArrayList;

import cb.ResponseMessage;
import commands.BaseCommand;

/**
 * The command of an instrument search (AppController.searchInstruments): hands the instruments of the reply, or
 * the failure, to its listener.
 */
public class InstrumentSearch extends BaseCommand {
    private final InstrumentSearchListener m_listener;

    public InstrumentSearch(InstrumentSearchListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            m_listener.onSearchFailed(message.error());
        } else {
            m_listener.onInstrumentsReceived(SearchResponse.parse(message));
        }
    }

    @Override
    public void onFail(String reason) {
        m_listener.onSearchFailed(reason);
    }

    public interface InstrumentSearchListener {
        void onSearchFailed(String errorMessage);

        void onInstrumentsReceived(ArrayList<SearchResponse.SearchInstrument> instruments);
    }
}
