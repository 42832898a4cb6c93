package atws.activity.trades.unlimited.restore

import atws.activity.trades.unlimited.DisclaimerFootnoteItem

/** The message of the disclaimer footnote row, over the whole row. */
internal class DisclaimerFootnoteColumn :
    ItemTextColumn<DisclaimerFootnoteItem>("t.df", 100, START, DisclaimerFootnoteItem::class.java) {
    override fun text(item: DisclaimerFootnoteItem): String? = item.message
}
