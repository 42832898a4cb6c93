/*
 * Wraps one object in a one-element raw List built by ImmutableLists.listOf.
 */
package atws.activity.melneno.restapiwebapp;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class SingleItemListUtil {

    @SuppressWarnings( "rawtypes" )
    public static List toSingletonList( Object object ) {
        return ImmutableLists.listOf( new Object[]{ object } );
    }
}
