/*
 * Leaf row appended by setData. When expanded is true it has view type 4 (trading permission row),
 * and when false it has view type 3 (reveal-all row). sectionTitle holds a permission category.
 */
package app.contractsearch;

import java.util.List;

public class RevealAllItem implements ContractListItem {

    public final boolean expanded;
    public final String sectionTitle;
    public RevealAllItem(String sectionTitle, boolean expanded) { this.sectionTitle = sectionTitle; this.expanded = expanded; }

    @Override
    public int getViewType() {
        return expanded ? 4 : 3;
    }

    @Override
    public List getChildren() { return null; }

    @Override
    public int getChildCount() { return 0; }

    public String getSectionTitle() {return sectionTitle;}
}
