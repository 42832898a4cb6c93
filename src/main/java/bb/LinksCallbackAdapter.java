package bb;

import cb.ResponseMessage;

import commands.BaseCommand;

import control.LinksCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import links.AccountManagementLink;
import links.CostReportListener;
import links.LinksCommand;

/**
 * The command of a links request: turns the reply into a map from link type key to the List of
 * AccountManagementLink of that type, caches it in LinksCache and hands it to the listener.
 */
public class LinksCallbackAdapter extends BaseCommand {
    private final CostReportListener m_listener;

    public LinksCallbackAdapter(CostReportListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        Map<String, List<LinksCommand.LinkEntry>> parsed = LinksCommand.parse(message);
        Map<String, List<AccountManagementLink>> links = new LinkedHashMap<>();
        for (Map.Entry<String, List<LinksCommand.LinkEntry>> e : parsed.entrySet()) {
            List<AccountManagementLink> list = new ArrayList<>();
            for (LinksCommand.LinkEntry entry : e.getValue()) {
                if (entry.url != null || entry.id != null) {
                    list.add(new AccountManagementLink(entry.type, entry.id, entry.url, entry.name, entry.ssoNeeded));
                }
            }
            links.put(e.getKey(), list);
        }
        // Each received type is cached; an empty list marks the type as asked for and absent.
        LinksCache.getInstance().getLinks().putAll(links);
        m_listener.onLinks(links);
    }

    @Override
    public void onFail(String reason) {
        m_listener.onError(reason);
    }
}
