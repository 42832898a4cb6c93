/*
 * Builds a links request of LinksCommand.TYPE with one link-type field holding the keys of all
 * requested types joined by commas; forType wraps a single type in a singleton set and goes
 * through forTypes.
 */
package bb;

import cb.BaseMessage;

import java.util.Collections;
import java.util.Set;

import links.LinksCommand;

/**
 * Builds links requests (type "LK"): one type-key field (tag 9200) per requested link type.
 */
public final class LinkRequestFactory {
    private LinkRequestFactory() {
    }

    public static BaseMessage forType(ConstantsHolder type) {
        return forTypes(Collections.singleton(type));
    }

    public static BaseMessage forTypes(Set<ConstantsHolder> types) {
        BaseMessage m = new BaseMessage(LinksCommand.TYPE);
        StringBuilder keys = new StringBuilder();
        for (ConstantsHolder t : types) {
            // A comma goes before every key but the first, e.g. SSO and TRADE give "sso,trade".
            if (keys.length() > 0) {
                keys.append(',');
            }
            keys.append(t.key());
        }
        m.addField(LinksCommand.LINK_TYPE_TAG, keys.toString());
        return m;
    }
}
