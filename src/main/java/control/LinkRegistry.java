/*
 * Keeps a process-wide set of link strings that any thread can add to and query.
 */
package control;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import l8.StringUtils;

import utils.Logger2;

/**
 * thread safe.
 */
public abstract class LinkRegistry {
    /**
     * Backed by a ConcurrentHashMap, so it holds no null entries; addLink drops empty strings
     * before they reach it.
     */
    public static final Set links = Collections.newSetFromMap(
            new ConcurrentHashMap<>() );

    public static boolean addLink( String link ) {
        // Returns false for empty input and for a link that is already present.
        return StringUtils.isNotEmpty( link ) ? links.add( link ) : false;
    }

    public static void addLinks( List linksList ) {
        if( Logger2.isNullOrEmpty( linksList ) ) {
            return;
        }

        for( final Iterator iterator = linksList.iterator(); iterator.hasNext(); ) {
            final String link = (String)iterator.next();
            addLink( link );
        }
    }

    public static boolean containsLink( String link ) {
        return links.contains( link );
    }
}
