package control;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Links of the session by link type key.
 */
public class LinksMap extends ConcurrentHashMap<String, List> {
}
