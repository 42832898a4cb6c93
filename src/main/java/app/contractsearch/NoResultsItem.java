/*
 * Leaf row with view type 6, which setData adds when the header flag is set and the result list is
 * empty.
 */
package app.contractsearch;

import java.util.List;

/**
 * Used in {@link ContractSearchAdapter}
 */
public class NoResultsItem implements ContractListItem {

    @Override public int getViewType() { return 6;}

    @Override public List getChildren() {  return null; }

    @Override public int getChildCount() {  return 0;  }
}
