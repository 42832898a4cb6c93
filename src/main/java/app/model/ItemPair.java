package app.model;

import items.Items;

import m.TableRow;

/**
 * Table row that pairs one source item with one target item. Both fields are final and are stored
 * unchecked, so either may be null.
 */
public final class ItemPair extends TableRow {
    
    public final Items.SourceItem sourceItem;
    public final Items.TargetItem targetItem;

    public ItemPair( Items.SourceItem sourceItem, Items.TargetItem targetItem) {
        this.sourceItem = sourceItem;
        this.targetItem = targetItem;
    }

    /**
     * Gets target item.
     *
     * @return Value of target item.
     */
    public Items.TargetItem getTargetItem() {
        return targetItem;
    }

    /**
     * Gets source item.
     *
     * @return Value of source item.
     */
    public Items.SourceItem getSourceItem() {
        return sourceItem;
    }
}
