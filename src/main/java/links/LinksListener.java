package links;

import java.util.Map;

/**
 * Receives links sent by the server, keyed by link type.
 */
public interface LinksListener {
    void onLinks(Map links);

    void onFail(String error);
}
