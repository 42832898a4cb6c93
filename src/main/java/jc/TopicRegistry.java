package jc;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import bb.ConstantsHolder;
import control.LinksCache;
import links.CostReportListener;

/**
 * Subscriptions to the links of a topic (link type): a subscriber hears the topic's links (from LinksCache, asked
 * for them when not cached) unless it unsubscribed before they came.
 */
public final class TopicRegistry {
    private static final Map<ConstantsHolder, Set<CostReportListener>> s_subscribers = new ConcurrentHashMap<>();

    private TopicRegistry() {
    }

    public static void subscribe(final ConstantsHolder topic, final CostReportListener listener) {
        final Set<CostReportListener> subscribers = s_subscribers.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet());
        subscribers.add(listener);
        LinksCache.getInstance().requestLinks(topic, new CostReportListener() {
            @Override
            public void onLinks(Map linksMap) {
                if (subscribers.contains(listener)) {
                    listener.onLinks(linksMap);
                }
            }

            @Override
            public void onError(String error) {
                if (subscribers.contains(listener)) {
                    listener.onError(error);
                }
            }
        });
    }

    public static void unsubscribe(ConstantsHolder topic, CostReportListener listener) {
        Set<CostReportListener> subscribers = s_subscribers.get(topic);
        if (subscribers != null) {
            subscribers.remove(listener);
        }
    }
}
