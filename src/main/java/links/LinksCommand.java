package links;

import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives links messages (type "LK"). Each link is a group that starts with its type key (tag
 * 9200) followed by id (9201), url (9202), name (9203) and "1" in 9204 when the page needs the
 * user signed in (SSO) first; the listener gets a map from type key to the List of LinkEntry of
 * that type.
 */
public class LinksCommand extends BaseCommand {
    public static final String TYPE = "LK";
    public static final int LINK_TYPE_TAG = 9200;
    public static final int LINK_ID_TAG = 9201;
    public static final int LINK_URL_TAG = 9202;
    public static final int LINK_NAME_TAG = 9203;
    public static final int LINK_SSO_TAG = 9204;

    private final LinksListener m_listener;
    private final String m_key;
    private final boolean m_async;

    /**
     * key names the requested link types ("" for whatever the server pushes); async commands stay
     * registered for later pushes.
     */
    public LinksCommand(LinksListener listener, String key, boolean async) {
        m_listener = listener;
        m_key = key;
        m_async = async;
    }

    public String key() {
        return m_key;
    }

    @Override
    public boolean isSubscription() {
        return m_async;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onLinks(parse(message));
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }

    public static Map<String, List<LinkEntry>> parse(ResponseMessage message) {
        Map<String, List<LinkEntry>> result = new LinkedHashMap<>();
        String type = null;
        String id = null;
        String url = null;
        String name = null;
        boolean sso = false;
        for (TagValue tv : message.getPacket().tagValues()) {
            switch (tv.getTag()) {
                case LINK_TYPE_TAG:
                    add(result, type, id, url, name, sso);
                    type = tv.getValue();
                    id = null;
                    url = null;
                    name = null;
                    sso = false;
                    break;
                case LINK_ID_TAG:
                    id = tv.getValue();
                    break;
                case LINK_URL_TAG:
                    url = tv.getValue();
                    break;
                case LINK_NAME_TAG:
                    name = tv.getValue();
                    break;
                case LINK_SSO_TAG:
                    sso = "1".equals(tv.getValue());
                    break;
                default:
                    break;
            }
        }
        add(result, type, id, url, name, sso);
        return result;
    }

    private static void add(Map<String, List<LinkEntry>> result, String type, String id, String url, String name, boolean sso) {
        if (type != null) {
            result.computeIfAbsent(type, k -> new ArrayList<>()).add(new LinkEntry(type, id, url, name, sso));
        }
    }

    /**
     * One link as received.
     */
    public static class LinkEntry {
        public final String type;
        public final String id;
        public final String url;
        public final String name;
        public final boolean ssoNeeded;

        public LinkEntry(String type, String id, String url, String name, boolean ssoNeeded) {
            this.type = type;
            this.id = id;
            this.url = url;
            this.name = name;
            this.ssoNeeded = ssoNeeded;
        }

        @Override
        public String toString() {
            return type + ":" + id + "=" + url;
        }
    }
}
