package app.impact.contract;

import app.contractsearch.ContractListItem;

import java.util.List;

/**
 * Leaf list row holding only a visibility flag. It has no children (null, as for the other leaf
 * rows) and the fixed view type 5.
 */
public final class ImpactRowItem implements ContractListItem {
    public final boolean visible;

    public ImpactRowItem(boolean isVisible) {
        this.visible = isVisible;
    }

    public final boolean getVisible() {
        return visible;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public List getChildren() {
        return null;
    }
}
