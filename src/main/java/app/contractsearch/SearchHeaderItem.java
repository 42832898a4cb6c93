/*
 * Leaf row with view type 5, placed first by setData for non-empty results when the header flag is
 * set.
 */
package app.contractsearch;

import java.util.List;

public class SearchHeaderItem implements ContractListItem {

    @Override public int getViewType() { return 5;}

    @Override public List getChildren() {  return null; }

    @Override public int getChildCount() {  return 0;  }
}
