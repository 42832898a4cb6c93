package contract;

import cb.FixTag;

import db.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a contract search group, built from the tagged values of the reply: sec type, kind
 * (exchange key), label and fallback label, restriction. The list marks it selected and sets its
 * listed exchange; spread and option templates are entries made by the app.
 */
public class ContractItem extends FixTag {
    private final List m_children = new ArrayList();
    private boolean m_selected;
    private String m_listedExchange;
    private boolean m_spreadTemplate;
    private String m_templateLabel;
    private String m_optionType;
    private boolean m_optionTemplate;

    public ContractItem() {
        super("");
    }

    public String getSecType() {
        return IdGenerator.SEC_TYPE_TAG.getValue(this);
    }

    public String getExchange() {
        return IdGenerator.ITEM_EXCHANGE_TAG.getValue(this);
    }

    /**
     * The kind key of the entry, read from its exchange field.
     */
    public String getKindKey() {
        return getExchange();
    }

    public String getLabel() {
        return m_templateLabel != null ? m_templateLabel : IdGenerator.ITEM_LABEL_TAG.getValue(this);
    }

    public String getFallbackLabel() {
        return IdGenerator.ITEM_FALLBACK_LABEL_TAG.getValue(this);
    }

    public boolean isRestricted() {
        return "1".equals(IdGenerator.ITEM_RESTRICTED_TAG.getValue(this));
    }

    public List getChildren() {
        return m_children;
    }

    public boolean isSelected() {
        return m_selected;
    }

    public void setSelected(boolean selected) {
        m_selected = selected;
    }

    public void setListedExchange(String exchange) {
        m_listedExchange = exchange;
    }

    /**
     * Makes the entry a spread template shown under the given label.
     */
    public void setSpreadTemplate(boolean spreadTemplate, String label) {
        m_spreadTemplate = spreadTemplate;
        m_templateLabel = label;
    }

    public void setOptionType(String optionType) {
        m_optionType = optionType;
    }

    public void setOptionTemplate(boolean optionTemplate) {
        m_optionTemplate = optionTemplate;
    }

    public boolean isTemplate() {
        return m_spreadTemplate || m_optionTemplate;
    }
}
