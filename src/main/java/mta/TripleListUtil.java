/*
 * Wraps three objects, in argument order, in a list built by ImmutableLists.listOf.
 */
package mta;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class TripleListUtil
{
  public static List toList(Object t1, Object t2, Object t3)
  {
    return ImmutableLists.listOf(new Object[]{t1, t2, t3});
  }
}
