package m;

import control.ContractRecord;

import quote.QuoteItem;

/**
 * One cell of a table row as its renderer gets it: the text, and the contract and record of the
 * row (either may be null).
 */
public class TableCell {
    private final String m_text;
    private final QuoteItem m_quoteItem;
    private final ContractRecord m_record;

    public TableCell(String text, QuoteItem quoteItem, ContractRecord record) {
        m_text = text;
        m_quoteItem = quoteItem;
        m_record = record;
    }

    public String getText() {
        return m_text;
    }

    public QuoteItem getQuoteItem() {
        return m_quoteItem;
    }

    public ContractRecord record() {
        return m_record;
    }
}
