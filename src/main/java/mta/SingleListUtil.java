/*
 * Wraps one object in a list built by ImmutableLists.listOf from a one-element array.
 */
package mta;

import atws.activity.contractdetails.ImmutableLists;

import java.util.List;

public abstract class SingleListUtil
{
  public static List toSingletonList(Object t1)
  {
    return ImmutableLists.listOf(new Object[]{t1});
  }
}
