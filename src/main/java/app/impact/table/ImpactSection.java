/*
 * Declares ImpactSection as a final QuotesFooterItem subclass that adds no members.
 */
package app.impact.table;

import app.quotes.page.QuotesFooterItem;

public final class ImpactSection extends QuotesFooterItem {

}
